/*
 * Plays a content video in one ExoPlayer and lets an SxSequencer decide when ads run, through the
 * SxInstreamPlayerDelegate callbacks. onViewCreated builds the player first and then the sequencer
 * with four relative ad slots. The sequencer then calls showAd and showContent, and each call
 * reloads the same player with a new source; the content position is saved when an ad starts and
 * restored when content resumes. Player state changes and errors flow back into the sequencer
 * through the Player.EventListener callbacks, and onDestroyView releases both the player and the
 * sequencer.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages.instream

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import dev.zieger.utils.coroutines.scope.MainCoroutineScope
import dev.zieger.utils.log.Log

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.app.demo.pages.PlaybackInfo
import tv.zenvotor.smartclientandroid.app.demo.utils.toGone
import tv.zenvotor.smartclientandroid.lib.SxSequencer
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerPlaybackState
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerRelativePosition
import tv.zenvotor.smartclientandroid.lib.instream.SxInstreamPlayerDelegate
import tv.zenvotor.smartclientandroid.lib.utils.IDebugSettings

/**
 *
 * TODO remove this class when SxInstreamPlayerDelegate is removed from the lib.
 */
@Deprecated(
        message = "Can be removed when SxInstreamPlayerDelegate is removed from the lib."
)
/**
 * Acts as the sequencer's player delegate and as the player's listener at once, so both directions
 * of the ad/content handshake go through this class; subclasses reshape the slots, configuration
 * and playback through the open methods.
 */
open class HorizontalInstreamPageDeprecated : Fragment(), SxInstreamPlayerDelegate, Player.EventListener, CoroutineScope {

    /**
     * Cancelled in onDestroyView; coroutineContext below is a separate plain Dispatchers.Main
     * context.
     */
    val mainScope = MainCoroutineScope()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    private var exoPlayer: SimpleExoPlayer? = null
    private lateinit var bandwidthMeter: DefaultBandwidthMeter
    private lateinit var dataSourceFactory: DefaultDataSourceFactory
    private lateinit var sequencer: SxSequencer

    /**
     * True while the content video is loaded; showAd uses it to decide whether the current
     * position belongs to content and should be saved.
     */
    private var isShowingContent: Boolean = false
    /**
     * Set only when switching from content to an ad, and passed to prepareVideoPlayback by
     * showContent; both stay null until the first ad interrupts content.
     */
    private var lastContentVideoWindowIndex: Int? = null
    private var lastContentVideoPosition: Long? = null
    /**
     * Set by createAdSlots and read by onContentVideoSought to restore slots that lie ahead of a
     * seek.
     */
    private lateinit var latestCreatedAdSlots: List<SxSequencerAdSlot>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_instream_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.pre_mid_post_roll_page_deprecated_title)


        // Must run before initSequencer, because the sequencer can call back into showAd or
        // showContent, which need exoPlayer and dataSourceFactory.
        initVideoPlayer()
        // initVideoPlayer already throws if playerView is missing, so this let only skips when the
        // lookup differs between the two calls.
        view.findViewById<PlayerView>(R.id.playerView)?.let {
            initSequencer(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Play/pause goes through the sequencer, which forwards it to the player via
        // setPlaybackActive once it decides which video should run.
        sequencer.setPlayWhenReady(true)
    }

    override fun onPause() {
        sequencer.setPlayWhenReady(false)
        super.onPause()
    }

    override fun onDestroyView() {
        // commitAllowingStateLoss is used because onDestroyView can run after the fragment state
        // has been saved, where a plain commit would throw.
        childFragmentManager.findFragmentById(R.id.playbackInfoFragment)?.let {
            childFragmentManager
                    .beginTransaction()
                    .remove(it).commitAllowingStateLoss()
        }

        mainScope.cancel()

        exoPlayer?.release()
        sequencer.release()

        super.onDestroyView()
    }

    protected open fun initSequencer(playerView: PlayerView) {
        // The surface views are asserted non-null, so a PlayerView without a video surface or
        // overlay frame throws here.
        sequencer = SxSequencer(
                sxInstreamPlayerDelegate = this,
                videoSurfaceView = playerView.videoSurfaceView!!,
                overlaySurfaceView = playerView.overlayFrameLayout!!,
                adSlots = createAdSlots().also { latestCreatedAdSlots = it },
                configuration = getConfiguration()
        )

        this.childFragmentManager
                .beginTransaction()
                .replace(R.id.playbackInfoFragment, PlaybackInfo.newInstance(sequencer))
                .commit()

        sequencer.setPlayWhenReady(true)
    }

    protected open fun createAdSlots(): List<SxSequencerAdSlot> {
        // Positions are fractions of the content duration: with a 90 s video the mid-rolls fall at
        // about 29.7 s and 59.4 s.
        latestCreatedAdSlots = listOf(
                createAdSlot(0.0), // 0.0 = Pre roll
                createAdSlot(0.33),
                createAdSlot(0.66),
                createAdSlot(1.0) // 1.0 = Post roll
        )
        return latestCreatedAdSlots
    }

    /**
     * Every slot uses the same 5-second ad tag, opener, closer and bumper; only the relative
     * position varies.
     */
    protected open fun createAdSlot(position: Double) = SxSequencerAdSlot(
            adTagUri = getString(R.string.ad_tag_5sec),
            position = SxSequencerRelativePosition(position),
            openerUriString = getString(R.string.default_opener_url),
            isAdFirst = false,
            closerUriString = getString(R.string.default_closer_url),
            isAdLast = false,
            bumperUriString = getString(R.string.default_bumper_url),
            ignoreForMidrollCalculation = false
    )

    /**
     * apply sets the horizontal layout and a toast click handler on SxConfiguration.INSTREAM and
     * returns that same object.
     */
    protected open fun getConfiguration(): SxConfiguration = SxConfiguration.INSTREAM.apply {

        layoutConfiguration = SxLayoutConfiguration(
                ad_resize_id = -1,
                ad_surface_overlap_dp = 0,
                orientation = SxLayoutConfiguration.SxOrientation.HORIZONTAL
        )

        // Optional: Action handler for clickthrough
        clickThroughListener = {
            Toast.makeText(this@HorizontalInstreamPageDeprecated.context, "$it", Toast.LENGTH_SHORT).show()
            true
        }
    }

    /**
     * Null until initVideoPlayer has created the player.
     */
    override fun getCurrentVideoPosition(): Long? = exoPlayer?.currentPosition

    override fun getCurrentVideoDuration(): Long? = exoPlayer?.duration

    override suspend fun setPlaybackActive(active: Boolean) {
        exoPlayer?.playWhenReady = active
    }

    override suspend fun applyLayoutConfiguration(configuration: SxLayoutConfiguration) {
        view!!.findViewById<PlayerView>(R.id.playerView)?.let {
            configuration.applyLayoutConfigurationToPlayerView(it)
        }
    }

    override suspend fun showAd(videoUrl: String) {
        // Saving only while content is showing keeps back-to-back ads from overwriting the content
        // position with an ad position.
        if (isShowingContent) {
            lastContentVideoWindowIndex = exoPlayer?.currentWindowIndex
            lastContentVideoPosition = exoPlayer?.currentPosition
        }
        isShowingContent = false

        // Seeking is disabled for ads, so the player controls stay hidden while one plays.
        prepareVideoPlayback(videoUrl, disableSeeking = true)
    }


    override suspend fun showContent() {
        // A repeated call would reload the content and lose its current position, so it is
        // ignored.
        if (isShowingContent) {
            Log.w("showContent called when already showing content")
            return
        }
        isShowingContent = true

        // On the first call both saved values are null, so the content starts from the beginning
        // with the position reset.
        prepareVideoPlayback(
                videoUri = getContentVideo(),
                disableSeeking = false,
                initPosition = lastContentVideoPosition,
                initWindowIndex = lastContentVideoWindowIndex
        )
    }

    /**
     * A content video set in the debug settings takes precedence over the bundled resource.
     */
    protected open fun getContentVideo(): String = IDebugSettings.debugSettings?.getContentVideo()?.toString()
            ?: getString(R.string.bunny_mid)

    /**
     * Hides the player once the sequencer reports that all slots and the content are done.
     */
    override suspend fun sequenceFinished() {
        requireView().findViewById<PlayerView>(R.id.playerView)?.toGone()
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

        Log.d("playWhenReady=$playWhenReady; playbackState=${getName(playbackState)}")

        // Branch order matters: ENDED wins regardless of playWhenReady. For example, (true,
        // BUFFERING) gives BUFFERING, (false, READY) gives PAUSE, and (false, ENDED) gives END.
        sequencer.setLatestPlaybackState(
                when {
                    playbackState == Player.STATE_ENDED -> SxSequencerPlaybackState.END
                    playWhenReady && playbackState == Player.STATE_READY -> SxSequencerPlaybackState.PLAY
                    !playWhenReady -> SxSequencerPlaybackState.PAUSE
                    else -> SxSequencerPlaybackState.BUFFERING
                })
    }

    /**
     * Readable name for the log line only; unrecognised values print UNKNOWN.
     */
    private fun getName(state: Int) = when (state) {
        Player.STATE_IDLE -> "STATE_IDLE"
        Player.STATE_BUFFERING -> "STATE_BUFFERING"
        Player.STATE_READY -> "STATE_READY"
        Player.STATE_ENDED -> "STATE_ENDED"
        else -> "UNKNOWN"
    }

    /**
     * Returns the remaining slots plus every originally created slot after the new position that
     * is not already remaining. For example, seeking to 50 s of a 100 s video gives 0.5; if only
     * 1.0 remains, 0.66 is appended.
     */
    override suspend fun onContentVideoSought(
            remainingAdSlots: List<SxSequencerAdSlot>,
            removedAdSlots: List<SxSequencerAdSlot>
    ) = mutableListOf<SxSequencerAdSlot>().apply {
        addAll(remainingAdSlots)
        // Current position divided by duration, so the comparison uses the same 0.0–1.0 scale as
        // the slot positions.
        val newPositionRelative = ((exoPlayer?.currentPosition
                ?: 0).toDouble()) / (exoPlayer?.duration ?: -1)
        // Iterating in reverse appends the restored slots from latest to earliest.
        latestCreatedAdSlots.asReversed().forEach { adSlot ->
            val adPosition = adSlot.position.value as Double
            if (newPositionRelative < adPosition) {
                if (!remainingAdSlots.any { remainingAdSlot ->
                            val remainingPosition = remainingAdSlot.position as SxSequencerRelativePosition
                            // Matches slots by exact Double equality of their relative positions,
                            // so only the same literal value counts as a duplicate.
                            remainingPosition.value == adSlot.position.value as Double
                        }) {
                    add(adSlot)
                }
            }
        }
    }


    /**
     * Creates the single player reused for ads and content, and a data source factory that shares
     * the bandwidth meter; it throws if the layout lacks playerView.
     */
    protected open fun initVideoPlayer(): PlayerView = requireView().findViewById<PlayerView>(R.id.playerView)?.also { playerView ->

        bandwidthMeter = DefaultBandwidthMeter()

        // Create the player
        exoPlayer = ExoPlayerFactory.newSimpleInstance(playerView.context)
        // Registering this fragment is what routes state changes and errors into the sequencer.
        exoPlayer?.addListener(this)

        // Bind the player to the view.
        playerView.player = exoPlayer

        // Hide player controls
        playerView.useController = false

        // Measures bandwidth during playback.
        // Produces DataSource instances through which media data is loaded.

        dataSourceFactory = DefaultDataSourceFactory(playerView.context, Util.getUserAgent(playerView.context, "somePublishersUserAgent"), bandwidthMeter)

    }
            ?: throw IllegalStateException("Can not initialize video player when playerView is null")


    /**
     * Loads videoUri into the existing player; when initPosition is given it seeks there before
     * playback resumes, and ads pass none.
     */
    protected open fun prepareVideoPlayback(videoUri: String, disableSeeking: Boolean, initPosition: Long? = null, initWindowIndex: Int? = null): PlayerView = requireView().findViewById<PlayerView>(R.id.playerView)?.also { playerView ->

        Log.i("videoUri=$videoUri; disableSeeking=$disableSeeking; initPosition=$initPosition; initWindowIndex=$initWindowIndex")

        // Hide player controls
        playerView.useController = false

        // This is the MediaSource representing the media to be played.
        val videoSource = ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(videoUri))


        // Pauses while restoring content so that playback does not start from the old position
        // before the seek applies.
        if (initPosition != null) {
            // Pause on async data fetched.
            exoPlayer?.playWhenReady = false;
        }

        // Prepare the player with the source.
        exoPlayer?.prepare(videoSource, initPosition == null, true)

        // With a saved window index it seeks within that window; otherwise it seeks within the
        // current window.
        initPosition?.let { position ->
            initWindowIndex?.also { windowIndex ->
                exoPlayer?.seekTo(windowIndex, position)
            } ?: exoPlayer?.seekTo(position)
        }

        // Play when async data was fetched.
        exoPlayer?.playWhenReady = true

        // Hide player controls
        playerView.useController = !disableSeeking
    }
            ?: throw IllegalStateException("Can not prepare video playback when playerView is null")




    /**
     * Reads as muted only at volume exactly 0; unmuting always sets volume to full (1f), not to
     * any earlier level.
     */
    override var mute: Boolean
        get() = exoPlayer?.volume == 0f
        set(value) {
            exoPlayer?.volume = if (value) 0f else 1f
        }


    /**
     * Shows the error to the user and passes it on so the sequencer can handle the failed video.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        Toast.makeText(
                context,
                error.message ?: "Playback error without message",
                Toast.LENGTH_LONG
        ).show()
        sequencer.reportPlaybackException(error)
    }

    /**
     * The remaining listener callbacks are no-ops, because only state changes and errors matter to
     * the sequencer.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
    }

}
