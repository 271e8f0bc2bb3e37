// Stand-in for the video ad SDK, which is not in this repository: no ad server is behind it, and
// what it shows and publishes comes only from what the app hands it.
package tv.zenvotor.smartclientandroid.lib.instream

import tv.zenvotor.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxSequencerAdSlot

/** The player that a sequencer drives. */
interface SxInstreamPlayerDelegate {
    fun getCurrentVideoPosition(): Long?
    fun getCurrentVideoDuration(): Long?
    suspend fun setPlaybackActive(active: Boolean)
    suspend fun applyLayoutConfiguration(configuration: SxLayoutConfiguration)
    suspend fun showAd(videoUrl: String)
    suspend fun showContent()
    suspend fun sequenceFinished()

    /** Returns the slots still to play after a seek back in the content. */
    suspend fun onContentVideoSought(
        remainingAdSlots: List<SxSequencerAdSlot>,
        removedAdSlots: List<SxSequencerAdSlot>,
    ): List<SxSequencerAdSlot>

    var mute: Boolean
}
