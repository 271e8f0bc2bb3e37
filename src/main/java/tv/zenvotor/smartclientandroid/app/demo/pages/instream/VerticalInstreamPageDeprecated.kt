/*
 * Demo page that keeps its parent fragment's instream behaviour and swaps in vertical variants
 * through overrides: three ad slots using the vertical ad tag, a full-size vertical layout added
 * to the configuration, and the vertical demo video as content. Because these are overrides, any
 * call the parent makes to them reaches these versions, and each call builds a new value.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages.instream

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxLayoutConfiguration.SxOrientation
import tv.zenvotor.smartclientandroid.lib.dto.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerRelativePosition

@Deprecated("Can be removed when SxInstreamPlayerDelegate is removed from the lib.")
class VerticalInstreamPageDeprecated : HorizontalInstreamPageDeprecated() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, so this title replaces any title the parent sets in its own
        // onViewCreated.
        activity?.title = getString(R.string.vertical_instream_page_deprecated_title)
    }

    override fun createAdSlots(): List<SxSequencerAdSlot> {
        // All three slots come from createAdSlot, so they share one tag and one set of opener,
        // closer and bumper URLs. They differ only in relative position: 0.0, 0.5 and 1.0.
        return listOf(
            createAdSlot(0.0),
            createAdSlot(0.5),
            createAdSlot(1.0),
        )
    }

    override fun createAdSlot(position: Double): SxSequencerAdSlot {
        val tag = getString(R.string.ad_tag_vertical)
        // The arguments are positional: tag, position, then the opener, closer and bumper URLs,
        // each followed by false.
        return SxSequencerAdSlot(
            tag,
            SxSequencerRelativePosition(position),
            getString(R.string.default_opener_url),
            false,
            getString(R.string.default_closer_url),
            false,
            getString(R.string.default_bumper_url),
            false,
        )
    }

    /**
     * Takes the parent's configuration and applies a full-size vertical layout to it; this runs on
     * every call.
     */
    override fun getConfiguration(): SxConfiguration =
        super.getConfiguration().apply {
            layoutConfiguration =
                SxLayoutConfiguration(MATCH_PARENT, MATCH_PARENT, SxOrientation.VERTICAL)
        }

    override fun getContentVideo(): String {
        // Read from resources on every call, so it needs the fragment to be attached to a context.
        return getString(R.string.demo_video_vertical)
    }
}
