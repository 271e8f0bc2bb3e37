// Stand-in for the video ad SDK, which is not in this repository: no ad server is behind it, and
// what it shows and publishes comes only from what the app hands it.
package tv.zenvotor.smartclientandroid.lib

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import dev.zieger.utils.log.Log
import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserverState
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.ZenvotorTrackerEvent
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerEvent

/**
 * An out-stream ad view: a plain placeholder shows where the ad plays.
 */
open class SxAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    open val configuration: SxConfiguration = SxConfiguration.OUTSTREAM

    val di = KoinDi(SxAdUseCase.OUTSTREAM)

    private var slot: SxAdSlot? = null

    fun loadAd(slot: SxAdSlot) {
        this.slot = slot
        removeAllViews()
        addView(View(context).apply { setBackgroundColor(Color.DKGRAY) })
        setOnClickListener { onClickThrough(slot) }
        di.eventTypes.value = SxEventType.LOAD
        di.publicAds.value = SxPublicAd("AdLoaded")
        di.trackerRecorder.tagObservable.value = ZenvotorTrackerEvent.LOADED
        Log.i("loadAd ${slot.adTag}")
    }

    fun onResume() = setActive(true)

    fun onPause() = setActive(false)

    private fun setActive(active: Boolean) {
        if (!di.loaded) return
        if (active) di.startJobs() else di.stopJobs()
        di.visibility.value = if (active) VisibilityObserverState.VISIBLE else VisibilityObserverState.INVISIBLE
        di.eventTypes.value = if (active) SxEventType.VISIBLE else SxEventType.INVISIBLE
        if (slot != null) di.playerEvents.value =
            SxVideoPlayerEvent(if (active) PlaybackState.PLAYING else PlaybackState.PAUSED)
        Log.d("ad view ${di.visibility.value}")
    }

    fun release() {
        di.visibility.value = VisibilityObserverState.INACTIVE
        di.eventTypes.value = SxEventType.RELEASE
        di.releaseDi()
    }

    private fun onClickThrough(slot: SxAdSlot) {
        di.eventTypes.value = SxEventType.CLICK
        di.trackerRecorder.tagObservable.value = ZenvotorTrackerEvent.CLICK
        val callback = ClickThrough(context, slot.adTag)
        if (!configuration.showClickThroughDialog(callback)) callback(true)
    }
}

/**
 * Answered with true, opens [url] (with no ad server, the ad tag stands for the click-through
 * target); its text is the url.
 */
internal class ClickThrough(private val context: Context, private val url: String) : (Boolean) -> Unit {
    override fun invoke(proceed: Boolean) {
        Log.i("click-through $url: $proceed")
        if (proceed) context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun toString() = url
}
