/*
 * Works just like VideoTimesCoreFloatObserver: any Float change triggers a no-argument
 * updateVideoTimesCore call, and the value is dropped.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.view.View
import dev.zieger.utils.delegates.IOnChangedScope2

internal class VideoTimesCoreObserver(
    private val panelView: View,
    private val component: PlaybackInfoComponent,
    private val contextView: View
) : Function2<IOnChangedScope2<*, Float>, Float, Unit> {

    override fun invoke(scope: IOnChangedScope2<*, Float>, value: Float) {
        component.updateVideoTimesCore()
    }
}
