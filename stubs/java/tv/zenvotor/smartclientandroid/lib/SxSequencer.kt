// Stand-in for the video ad SDK, which is not in this repository: no ad server is behind it, and
// what it shows and publishes comes only from what the app hands it.
package tv.zenvotor.smartclientandroid.lib

import android.view.View
import android.view.ViewGroup
import dev.zieger.utils.log.Log
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.zenvotor.smartclientandroid.lib.di.KoinDi
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.zenvotor.smartclientandroid.lib.instream.SxInstreamPlayerDelegate
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.Releasable
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.ZenvotorTrackerEvent
import tv.zenvotor.smartclientandroid.lib.video_player.InstreamExoWrapper
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerEvent

/**
 * Plays the ad slots before (0.0), within and after (1.0) the content through its delegate; the
 * slot's ad tag stands for the ad's media.
 */
class SxSequencer(
    private val sxInstreamPlayerDelegate: SxInstreamPlayerDelegate,
    videoSurfaceView: View,
    overlaySurfaceView: ViewGroup,
    private val adSlots: List<SxSequencerAdSlot>,
    private val configuration: SxConfiguration,
) : KoinDi(SxAdUseCase.INSTREAM), Releasable {

    companion object {
        operator fun invoke(
            playerWrapper: InstreamExoWrapper,
            adSlots: List<SxSequencerAdSlot>,
            configuration: SxConfiguration,
        ) = SxSequencer(
            playerWrapper,
            playerWrapper.playerView.videoSurfaceView!!,
            playerWrapper.playerView.overlayFrameLayout!!,
            adSlots,
            configuration
        ).also { playerWrapper.sequencer = it }
    }

    private var remaining = adSlots.sortedBy { it.position.value }
    private var ad: SxSequencerAdSlot? = null
    private var contentEnded = false
    private var lastPosition = 0L
    private var checkJob: Job? = null

    init {
        configuration.layoutConfiguration?.let {
            scope.launch { sxInstreamPlayerDelegate.applyLayoutConfiguration(it) }
        }
        overlaySurfaceView.setOnClickListener { onClickThrough(it) }
    }

    /** The first true starts the sequence; later calls pause and resume it. */
    fun setPlayWhenReady(playWhenReady: Boolean) {
        if (!loaded) return
        if (instreamState.value == InstreamState.Inactive) {
            if (!playWhenReady) return
            event(InstreamEvent.Start)
            take { it.position.value == 0.0 }?.let(::playAd) ?: playContent()
            return
        }
        event(if (playWhenReady) InstreamEvent.Resume else InstreamEvent.Pause)
        if (playWhenReady) startJobs() else stopJobs()
        scope.launch { sxInstreamPlayerDelegate.setPlaybackActive(playWhenReady) }
    }

    /** An END right after an END (as a pause of an ended player reports) ends nothing. */
    fun setLatestPlaybackState(state: SxSequencerPlaybackState) {
        if (!loaded) return
        val alreadyEnded = playerEvents.value.state == PlaybackState.ENDED
        playerEvents.value = SxVideoPlayerEvent(
            when (state) {
                SxSequencerPlaybackState.PLAY -> PlaybackState.PLAYING
                SxSequencerPlaybackState.PAUSE -> PlaybackState.PAUSED
                SxSequencerPlaybackState.BUFFERING -> PlaybackState.BUFFERING
                SxSequencerPlaybackState.END -> PlaybackState.ENDED
            }
        )
        if (state == SxSequencerPlaybackState.END && !alreadyEnded) ended()
    }

    /** An error during an ad ends it as its end would. */
    fun reportPlaybackException(e: Exception) {
        Log.w("playback error: ${e.message}")
        if (loaded && ad != null) ended()
    }

    override fun release() {
        ad = null
        releaseDi()
    }

    private fun take(predicate: (SxSequencerAdSlot) -> Boolean) =
        remaining.firstOrNull(predicate)?.also { remaining = remaining - it }

    private fun playAd(slot: SxSequencerAdSlot) {
        checkJob?.cancel()
        ad = slot
        change(InstreamState.Ad, InstreamEvent.AdStart)
        eventTypes.value = SxEventType.AD_START
        publicAds.value = SxPublicAd("AdStarted")
        trackerRecorder.tagObservable.value = ZenvotorTrackerEvent.IMPRESSION
        Log.i("ad at ${slot.position.value}: ${slot.adTagUri}")
        startJobs()
        scope.launch { sxInstreamPlayerDelegate.showAd(slot.adTagUri) }
    }

    private fun playContent() {
        change(InstreamState.Content, InstreamEvent.ContentStart)
        startJobs()
        checkJob = every(sequencerCheckInterval) { check() }
        scope.launch { sxInstreamPlayerDelegate.showContent() }
    }

    private fun ended() {
        if (ad != null) {
            ad = null
            event(InstreamEvent.AdEnd)
            eventTypes.value = SxEventType.AD_END
            publicAds.value = SxPublicAd("AdStopped")
            trackerRecorder.tagObservable.value = ZenvotorTrackerEvent.COMPLETE
            if (contentEnded) postRollOrFinish() else playContent()
        } else if (instreamState.value == InstreamState.Content) {
            checkJob?.cancel()
            contentEnded = true
            event(InstreamEvent.ContentEnd)
            postRollOrFinish()
        }
    }

    private fun postRollOrFinish() {
        take { it.position.value == 1.0 }?.let(::playAd) ?: run {
            stopJobs()
            change(InstreamState.Finished, InstreamEvent.Finish)
            scope.launch { sxInstreamPlayerDelegate.sequenceFinished() }
        }
    }

    /** Publishes the content's times, answers a seek back and plays a mid-roll that is due. */
    private suspend fun check() {
        checkJobCounter.value++
        val position = sxInstreamPlayerDelegate.getCurrentVideoPosition() ?: return
        val duration = sxInstreamPlayerDelegate.getCurrentVideoDuration()?.takeIf { it > 0 }
        this.position.value = position
        duration?.let { this.duration.value = it }
        muteToCore.value = sxInstreamPlayerDelegate.mute
        volumeToCore.value = if (muteToCore.value) 0f else 1f
        if (position < lastPosition) {
            event(InstreamEvent.ContentSought)
            remaining = sxInstreamPlayerDelegate
                .onContentVideoSought(remaining, adSlots - remaining.toSet())
                .sortedBy { it.position.value }
        }
        lastPosition = position
        duration ?: return
        take { it.position.value < 1.0 && it.position.value * duration <= position }?.let(::playAd)
    }

    private fun onClickThrough(view: View) {
        val slot = ad ?: return
        eventTypes.value = SxEventType.CLICK
        trackerRecorder.tagObservable.value = ZenvotorTrackerEvent.CLICK
        val callback = ClickThrough(view.context, slot.adTagUri)
        if (!configuration.clickThroughListener(callback)) callback(true)
    }

    private fun change(state: InstreamState, event: InstreamEvent) {
        Log.i("sequencer ${instreamState.value} -> $state")
        instreamState.value = state
        event(event)
    }

    private fun event(event: InstreamEvent) {
        instreamEvent.value = event
        Log.d("sequencer event $event")
    }
}
