/*
 * Forwards each nullable InstreamEvent change to the component's updateSequencerEvent. A null
 * event is handed over as it is, so how an absent event is shown is decided there.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.view.View
import dev.zieger.utils.delegates.IOnChangedScope2
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamEvent

internal class SequencerEventObserver(
    private val panelView: View,
    private val component: PlaybackInfoComponent,
    private val contextView: View
) : Function2<IOnChangedScope2<*, InstreamEvent?>, InstreamEvent?, Unit> {

    override fun invoke(scope: IOnChangedScope2<*, InstreamEvent?>, event: InstreamEvent?) {
        component.updateSequencerEvent(event)
    }
}
