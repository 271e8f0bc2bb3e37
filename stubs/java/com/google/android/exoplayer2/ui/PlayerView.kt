// Stand-in for ExoPlayer 2 (a video player, not rebuilt here): it decodes and shows nothing; it
// keeps what it is told and tells its listeners what changed. Only the members that the app and
// the SDK stand-in call.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import com.google.android.exoplayer2.Player

/**
 * A plain frame with a video surface and, on top of it, an overlay frame.
 */
class PlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Only kept here; ExoPlayer's PlayerView also shows this player's video.
     */
    var player: Player? = null
    var useController = true

    val videoSurfaceView: View? = SurfaceView(context).also { addView(it) }
    val overlayFrameLayout: FrameLayout? = FrameLayout(context).also { addView(it) }
}
