/*
 * On a new position, redraws the video times by pairing it with the component's current
 * videoDuration value, so both numbers are shown even when only the position changed.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.view.View
import dev.zieger.utils.delegates.IOnChangedScope2

internal class VideoPositionObserver(
    private val panelView: View,
    private val component: PlaybackInfoComponent,
    private val contextView: View
) : Function2<IOnChangedScope2<*, Long>, Long, Unit> {

    override fun invoke(scope: IOnChangedScope2<*, Long>, position: Long) {
        component.updateVideoTimes(position, component.videoDuration.value)
    }
}
