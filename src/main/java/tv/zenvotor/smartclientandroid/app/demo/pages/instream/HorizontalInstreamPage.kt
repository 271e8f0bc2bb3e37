/*
 * Runs an instream ad demo. On each new view it wraps the layout's player view together with the
 * content video, then builds a sequencer from that wrapper, the ad slots and the configuration,
 * and shows a playback info child fragment bound to that sequencer. Playback follows the resume
 * and pause lifecycle, and the sequencer is released when the view is destroyed. The getters are
 * open, so subclasses can change the video, the slots and the layout without touching this
 * lifecycle.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages.instream

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ui.PlayerView
import dev.zieger.utils.coroutines.scope.MainCoroutineScope
import kotlinx.coroutines.launch
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.app.demo.pages.PlaybackInfo
import tv.zenvotor.smartclientandroid.lib.SxSequencer
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxLayoutConfiguration
import tv.zenvotor.smartclientandroid.lib.dto.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerRelativePosition
import tv.zenvotor.smartclientandroid.lib.utils.IDebugSettings
import tv.zenvotor.smartclientandroid.lib.video_player.InstreamExoWrapper

open class HorizontalInstreamPage : Fragment() {
    /**
     * Scope on which the click-through dialog is shown, launched from the listener set in
     * getConfiguration.
     */
    val mainScope = MainCoroutineScope()

    /**
     * Built in onViewCreated for each view, because it holds that view's player view.
     */
    private lateinit var playerWrapper: InstreamExoWrapper

    /**
     * Built right after playerWrapper, with the getters that subclasses override; onDestroyView
     * releases it, so each view gets a new one.
     */
    private lateinit var sequencer: SxSequencer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_instream_page, container, false)
    }

    /**
     * Uses the debug settings' content video when one is set, otherwise the string resource.
     */
    protected open fun getContentVideo(): String =
        IDebugSettings.debugSettings?.getContentVideo()?.toString()
            ?: getString(R.string.bunny_mid)

    /**
     * Four slots at relative positions 0.0, 0.33, 0.66 and 1.0, all built through createAdSlot, so
     * a subclass that overrides only createAdSlot still gets these positions.
     */
    protected open fun getAdSlots(): List<SxSequencerAdSlot> = listOf(
        createAdSlot(0.0),
        createAdSlot(0.33),
        createAdSlot(0.66),
        createAdSlot(1.0),
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.activity?.title = getString(R.string.pre_mid_post_roll_page_title)

        val playerView = view.findViewById<PlayerView>(R.id.playerView)
        // The wrapper must exist before the sequencer that takes it. The getters called here are
        // open, so a subclass's overrides decide the video, slots and configuration even though
        // this code runs in the base class.
        playerWrapper = InstreamExoWrapper(playerView, getContentVideo())
        sequencer = SxSequencer(
            playerWrapper,
            getAdSlots(),
            getConfiguration()
        )

        // The info fragment is handed the sequencer built just above, so this transaction has to
        // come after it.
        childFragmentManager.beginTransaction()
            .replace(R.id.playbackInfoFragment, PlaybackInfo.newInstance(sequencer))
            .commit()

        // start the playback
        playerWrapper.playWhenReady = true
    }

    /**
     * Every slot shares the same ad tag and default opener, closer and bumper URLs, and differs
     * only in position.
     */
    protected open fun createAdSlot(position: Double): SxSequencerAdSlot = SxSequencerAdSlot(
        getString(R.string.ad_tag0),
        SxSequencerRelativePosition(position),
        getString(R.string.default_opener_url),
        false,
        getString(R.string.default_closer_url),
        false,
        getString(R.string.default_bumper_url),
        false
    )


    protected open fun getConfiguration(): SxConfiguration = SxConfiguration.INSTREAM.apply {
        layoutConfiguration = SxLayoutConfiguration(
            -1,
            0,
            SxLayoutConfiguration.SxOrientation.HORIZONTAL
        )
        // asks the user before the click through is followed
        clickThroughListener = { callback ->
            mainScope.launch {
                // The dialog is posted on mainScope and the listener returns true at once. The
                // user's answer reaches callback later: Yes passes true, while No or cancelling
                // passes false.
                AlertDialog.Builder(this@HorizontalInstreamPage.context)
                    .setTitle("Custom Click Through Dialog")
                    .setMessage("Do you want to proceed?")
                    .setPositiveButton("Yes") { _, _ -> callback(true)  }
                    .setNegativeButton("No") { _, _ -> callback(false) }
                    .setOnCancelListener{ callback(false)}
                    .show()
            }
            true
        }
    }

    override fun onResume() {
        super.onResume()
        playerWrapper.playWhenReady = true
    }

    override fun onPause() {
        // Playback is halted before super.onPause, and onResume turns it back on, so the video
        // stops while the fragment is paused.
        playerWrapper.playWhenReady = false
        super.onPause()
    }

    override fun onDestroyView() {
        // The next view builds a new sequencer in onViewCreated.
        sequencer.release()
        super.onDestroyView()
    }
}
