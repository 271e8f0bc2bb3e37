// Stand-in for the video ad SDK, which is not in this repository: no ad server is behind it, and
// what it shows and publishes comes only from what the app hands it.
package tv.zenvotor.smartclientandroid.lib.utils

import android.net.Uri
import dev.zieger.utils.observable.IObservable2
import dev.zieger.utils.observable.Observable2
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.ZenvotorTrackerEvent

/** Holds the latest tracking event of an ad view or sequencer. */
class TrackerRecorder {
    val tagObservable: IObservable2<*, ZenvotorTrackerEvent> = Observable2(ZenvotorTrackerEvent.NONE)
}

interface IDebugSettings {
    fun getContentVideo(): Uri?

    companion object {
        /** Set by a host that overrides the content video; the demo app sets none. */
        var debugSettings: IDebugSettings? = null
    }
}
