// Stand-in for the video ad SDK, which is not in this repository: no ad server is behind it, and
// what it shows and publishes comes only from what the app hands it.
package tv.zenvotor.smartclientandroid.lib.video_player

import android.net.Uri
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import tv.zenvotor.smartclientandroid.lib.SxSequencer
import tv.zenvotor.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.zenvotor.smartclientandroid.lib.instream.SxInstreamPlayerDelegate

/**
 * The SDK's own player delegate: an ExoPlayer bound to [playerView] that plays [contentVideo]
 * and the ads, and reports its states to the sequencer that SxSequencer(...) joined to it.
 */
class InstreamExoWrapper(val playerView: PlayerView, private val contentVideo: String) :
    SxInstreamPlayerDelegate, Player.EventListener {

    internal var sequencer: SxSequencer? = null

    private val player = ExoPlayerFactory.newSimpleInstance(playerView.context).also {
        it.addListener(this)
        playerView.player = it
        playerView.useController = false
    }
    private val dataSourceFactory = DefaultDataSourceFactory(
        playerView.context, Util.getUserAgent(playerView.context, "InstreamExoWrapper"), DefaultBandwidthMeter()
    )
    private var showingContent = false
    private var contentPosition: Long? = null

    /** The publisher's wish to play, handed on to the sequencer. */
    var playWhenReady = false
        set(value) {
            field = value
            sequencer?.setPlayWhenReady(value)
        }

    override fun getCurrentVideoPosition(): Long? = player.currentPosition

    override fun getCurrentVideoDuration(): Long? = player.duration

    override suspend fun setPlaybackActive(active: Boolean) {
        player.playWhenReady = active
    }

    override suspend fun applyLayoutConfiguration(configuration: SxLayoutConfiguration) =
        configuration.applyLayoutConfigurationToPlayerView(playerView)

    override suspend fun showAd(videoUrl: String) {
        if (showingContent) contentPosition = player.currentPosition
        showingContent = false
        play(videoUrl, null)
    }

    override suspend fun showContent() {
        if (showingContent) return
        showingContent = true
        play(contentVideo, contentPosition)
    }

    override suspend fun sequenceFinished() {
        player.playWhenReady = false
    }

    override suspend fun onContentVideoSought(
        remainingAdSlots: List<SxSequencerAdSlot>,
        removedAdSlots: List<SxSequencerAdSlot>,
    ) = remainingAdSlots

    override var mute: Boolean
        get() = player.volume == 0f
        set(value) {
            player.volume = if (value) 0f else 1f
        }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        sequencer?.setLatestPlaybackState(
            when {
                playbackState == Player.STATE_ENDED -> SxSequencerPlaybackState.END
                !playWhenReady -> SxSequencerPlaybackState.PAUSE
                playbackState == Player.STATE_READY -> SxSequencerPlaybackState.PLAY
                else -> SxSequencerPlaybackState.BUFFERING
            }
        )
    }

    private fun play(url: String, position: Long?) {
        player.prepare(ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url)), position == null, true)
        position?.let(player::seekTo)
        player.playWhenReady = playWhenReady
    }
}
