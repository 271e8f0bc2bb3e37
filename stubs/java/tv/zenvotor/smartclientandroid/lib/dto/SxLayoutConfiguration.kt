// Stand-in for the video ad SDK, which is not in this repository: no ad server is behind it, and
// what it shows and publishes comes only from what the app hands it.
package tv.zenvotor.smartclientandroid.lib.dto

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.google.android.exoplayer2.ui.PlayerView

/**
 * [ad_resize_id] and [ad_surface_overlap_dp] are kept as given; the stand-in lays out by
 * [orientation] alone.
 */
class SxLayoutConfiguration(
    val ad_resize_id: Int,
    val ad_surface_overlap_dp: Int,
    val orientation: SxOrientation,
) {
    enum class SxOrientation { HORIZONTAL, VERTICAL }

    /** Vertical fills the parent; horizontal is as high as 16:9 of the screen's width. */
    fun applyLayoutConfigurationToPlayerView(playerView: PlayerView) {
        playerView.layoutParams = playerView.layoutParams.apply {
            height = if (orientation == SxOrientation.VERTICAL) MATCH_PARENT
            else playerView.resources.displayMetrics.widthPixels * 9 / 16
        }
    }
}
