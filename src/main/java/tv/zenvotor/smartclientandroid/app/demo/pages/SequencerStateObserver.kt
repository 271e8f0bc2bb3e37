/*
 * Relays each new InstreamState from an IOnChangedScope2 change callback to updateSequencerState
 * on the component; unlike the sequencer event observer, this value is never null.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.view.View
import dev.zieger.utils.delegates.IOnChangedScope2
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamState

internal class SequencerStateObserver(
    private val panelView: View,
    private val component: PlaybackInfoComponent,
    private val contextView: View
) : Function2<IOnChangedScope2<*, InstreamState>, InstreamState, Unit> {

    override fun invoke(scope: IOnChangedScope2<*, InstreamState>, state: InstreamState) {
        component.updateSequencerState(state)
    }
}
