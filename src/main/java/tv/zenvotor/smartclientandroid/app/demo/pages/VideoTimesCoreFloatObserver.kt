/*
 * Reacts to any Float change by calling updateVideoTimesCore, which takes no arguments, so the new
 * value itself is not passed along.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.view.View
import dev.zieger.utils.delegates.IOnChangedScope2

internal class VideoTimesCoreFloatObserver(
    private val panelView: View,
    private val component: PlaybackInfoComponent,
    private val contextView: View
) : Function2<IOnChangedScope2<*, Float>, Float, Unit> {

    override fun invoke(scope: IOnChangedScope2<*, Float>, value: Float) {
        component.updateVideoTimesCore()
    }
}
