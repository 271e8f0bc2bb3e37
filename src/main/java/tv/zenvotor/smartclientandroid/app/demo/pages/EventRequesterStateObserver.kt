/*
 * Relays each new Int count delivered by an IOnChangedScope2 change callback to the component's
 * updateEventRequesterState, leaving all display logic to that method.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.view.View
import dev.zieger.utils.delegates.IOnChangedScope2

internal class EventRequesterStateObserver(
    private val panelView: View,
    private val component: PlaybackInfoComponent,
    private val contextView: View
) : Function2<IOnChangedScope2<*, Int>, Int, Unit> {

    override fun invoke(scope: IOnChangedScope2<*, Int>, count: Int) {
        component.updateEventRequesterState(count)
    }
}
