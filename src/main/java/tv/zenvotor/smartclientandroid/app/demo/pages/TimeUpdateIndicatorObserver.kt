/*
 * Hands each new Int count from an IOnChangedScope2 change callback to the component's
 * updateTimeUpdateIndicator, which owns the indicator's display.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.view.View
import dev.zieger.utils.delegates.IOnChangedScope2

internal class TimeUpdateIndicatorObserver(
    private val panelView: View,
    private val component: PlaybackInfoComponent,
    private val contextView: View
) : Function2<IOnChangedScope2<*, Int>, Int, Unit> {

    override fun invoke(scope: IOnChangedScope2<*, Int>, count: Int) {
        component.updateTimeUpdateIndicator(count)
    }
}
