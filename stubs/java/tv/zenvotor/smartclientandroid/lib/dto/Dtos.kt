// Stand-in for the video ad SDK, which is not in this repository: no ad server is behind it, and
// what it shows and publishes comes only from what the app hands it.
package tv.zenvotor.smartclientandroid.lib.dto

import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerRelativePosition

class SxAdSlot(val adTag: String)

class SxSequencerAdSlot(
    val adTagUri: String,
    val position: SxSequencerRelativePosition,
    val openerUriString: String?,
    val isAdFirst: Boolean,
    val closerUriString: String?,
    val isAdLast: Boolean,
    val bumperUriString: String?,
    val ignoreForMidrollCalculation: Boolean,
)

enum class SxAdUseCase { OUTSTREAM, INSTREAM }

/** Events that the SDK sends to its core. */
enum class SxEventType { INIT, LOAD, VISIBLE, INVISIBLE, TIME_UPDATE, AD_START, AD_END, CLICK, RELEASE }

/**
 * [clickThroughListener] (in-stream) and [showClickThroughDialog] (out-stream) are handed a
 * callback to answer with true to follow the click-through; they return false to leave it to the SDK.
 */
data class SxConfiguration(
    var layoutConfiguration: SxLayoutConfiguration? = null,
    var clickThroughListener: ((Boolean) -> Unit) -> Boolean = { false },
    val showClickThroughDialog: ((Boolean) -> Unit) -> Boolean = { false },
) {
    companion object {
        val INSTREAM = SxConfiguration()
        val OUTSTREAM = SxConfiguration()
    }
}
