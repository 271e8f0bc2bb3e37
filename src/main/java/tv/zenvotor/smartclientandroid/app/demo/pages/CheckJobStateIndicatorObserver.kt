/*
 * Passes each new Int count from an IOnChangedScope2 change callback straight to the component's
 * updateCheckJobStateIndicator, which does the actual indicator work.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.view.View
import dev.zieger.utils.delegates.IOnChangedScope2

internal class CheckJobStateIndicatorObserver(
    private val panelView: View,
    private val component: PlaybackInfoComponent,
    private val contextView: View
) : Function2<IOnChangedScope2<*, Int>, Int, Unit> {

    override fun invoke(scope: IOnChangedScope2<*, Int>, count: Int) {
        component.updateCheckJobStateIndicator(count)
    }
}
