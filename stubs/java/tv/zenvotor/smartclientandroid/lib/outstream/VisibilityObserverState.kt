// Stand-in for the video ad SDK, which is not in this repository: no ad server is behind it, and
// what it shows and publishes comes only from what the app hands it.
package tv.zenvotor.smartclientandroid.lib.outstream

enum class VisibilityObserverState { VISIBLE, INVISIBLE, INACTIVE }
