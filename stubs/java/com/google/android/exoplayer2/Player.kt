// Stand-in for ExoPlayer 2 (a video player, not rebuilt here): it decodes and shows nothing; it
// keeps what it is told and tells its listeners what changed. Only the members that the app and
// the SDK stand-in call.
package com.google.android.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

interface Player {
    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }

    interface EventListener {
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
        fun onPlayerError(error: ExoPlaybackException) {}
        fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}
        fun onLoadingChanged(isLoading: Boolean) {}
        fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
        fun onRepeatModeChanged(repeatMode: Int) {}
        fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
        fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}
    }
}

class ExoPlaybackException(message: String?) : Exception(message)

class PlaybackParameters

class Timeline

object C {
    /** A duration that is not known. */
    const val TIME_UNSET = Long.MIN_VALUE + 1
}

object ExoPlayerFactory {
    fun newSimpleInstance(context: Context) = SimpleExoPlayer()
}

class SimpleExoPlayer : Player {
    private val listeners = mutableListOf<Player.EventListener>()
    private var state = Player.STATE_IDLE

    var source: ExtractorMediaSource? = null
        private set
    /**
     * Changes here only on prepare or seek; in ExoPlayer it also advances during playback.
     */
    var currentPosition = 0L
        private set
    var currentWindowIndex = 0
        private set
    /** Unknown until it is set: nothing is decoded that would tell it. */
    var duration = C.TIME_UNSET
    var volume = 1f

    var playWhenReady = false
        set(value) {
            if (field == value) return
            field = value
            notifyState()
        }

    fun addListener(listener: Player.EventListener) {
        listeners += listener
    }

    /** Keeps the source; with nothing to load, the player is ready at once. */
    fun prepare(source: ExtractorMediaSource, resetPosition: Boolean, resetState: Boolean) {
        this.source = source
        if (resetPosition) {
            currentPosition = 0
            currentWindowIndex = 0
        }
        if (resetState) duration = C.TIME_UNSET
        // ExoPlayer reports BUFFERING first and READY only once the media has loaded.
        state = Player.STATE_READY
        notifyState()
    }

    fun seekTo(position: Long) = seekTo(currentWindowIndex, position)

    /** A seek to the known end ends the playback. */
    fun seekTo(windowIndex: Int, position: Long) {
        currentWindowIndex = windowIndex
        currentPosition = position
        if (duration != C.TIME_UNSET && position >= duration && state != Player.STATE_ENDED) {
            state = Player.STATE_ENDED
            notifyState()
        }
    }

    fun release() {
        listeners.clear()
        source = null
        state = Player.STATE_IDLE
    }

    private fun notifyState() = listeners.toList().forEach { it.onPlayerStateChanged(playWhenReady, state) }
}
