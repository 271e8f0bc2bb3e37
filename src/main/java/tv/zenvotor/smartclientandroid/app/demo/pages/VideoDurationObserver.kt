/*
 * On a new duration, redraws the video times by pairing it with the component's current
 * videoPosition value, so both numbers are shown even when only the duration changed.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.view.View
import dev.zieger.utils.delegates.IOnChangedScope2

internal class VideoDurationObserver(
    private val panelView: View,
    private val component: PlaybackInfoComponent,
    private val contextView: View
) : Function2<IOnChangedScope2<*, Long>, Long, Unit> {

    override fun invoke(scope: IOnChangedScope2<*, Long>, duration: Long) {
        component.updateVideoTimes(component.videoPosition.value, duration)
    }
}
