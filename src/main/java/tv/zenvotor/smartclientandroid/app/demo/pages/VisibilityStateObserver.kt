/*
 * Forwards each new VisibilityObserverState from an IOnChangedScope2 change callback to the
 * component's updateVisibilityObserverState. This class does not read or interpret the state.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.view.View
import dev.zieger.utils.delegates.IOnChangedScope2
import tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserverState

internal class VisibilityStateObserver(
    private val panelView: View,
    private val component: PlaybackInfoComponent,
    private val contextView: View
) : Function2<IOnChangedScope2<*, VisibilityObserverState>, VisibilityObserverState, Unit> {

    override fun invoke(scope: IOnChangedScope2<*, VisibilityObserverState>, state: VisibilityObserverState) {
        component.updateVisibilityObserverState(state)
    }
}
