/*
 * Vertical variant of the instream demo that reuses the base page's lifecycle and swaps only the
 * content video, ad tag, slot positions, layout and title.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages.instream

import android.os.Bundle
import android.view.View
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerRelativePosition

class VerticalInstreamPage : HorizontalInstreamPage() {
    /**
     * Ignores the debug settings' content video that the base page would use.
     */
    override fun getContentVideo(): String = getString(R.string.demo_video_vertical)

    /**
     * Three slots at 0.0, 0.5 and 1.0 instead of the base page's four.
     */
    override fun getAdSlots(): List<SxSequencerAdSlot> = listOf(
        createAdSlot(0.0),
        createAdSlot(0.5),
        createAdSlot(1.0),
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, which sets the base title first, so this title is the one left shown.
        this.activity?.title = getString(R.string.vertical_instream_page_title)
    }

    override fun createAdSlot(position: Double): SxSequencerAdSlot = SxSequencerAdSlot(
        getString(R.string.ad_tag_vertical),
        SxSequencerRelativePosition(position),
        getString(R.string.default_opener_url),
        false,
        getString(R.string.default_closer_url),
        false,
        getString(R.string.default_bumper_url),
        false
    )

    /**
     * Starts from the base configuration so the click-through dialog listener is kept, then
     * replaces only the layout with a vertical one.
     */
    override fun getConfiguration(): SxConfiguration = super.getConfiguration().apply {
        layoutConfiguration = SxLayoutConfiguration(
            -1,
            -1,
            SxLayoutConfiguration.SxOrientation.VERTICAL
        )
    }
}
