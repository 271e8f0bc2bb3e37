// Stand-in for the video ad SDK, which is not in this repository: no ad server is behind it, and
// what it shows and publishes comes only from what the app hands it.
package tv.zenvotor.smartclientandroid.lib.dto.core

/** What the core publishes of an ad; [Header.type] names the core's latest event. */
class SxPublicAd(val info: Info) {
    class Info(val header: Header?)
    class Header(val type: String)

    constructor(type: String?) : this(Info(type?.let { Header(it) }))
}
