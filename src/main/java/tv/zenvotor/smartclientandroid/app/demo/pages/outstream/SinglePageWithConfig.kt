/*
 * Demo fragment that creates its ad view in code instead of inflating it, so it can override the
 * view's configuration with the outstream defaults plus a custom click-through dialog. The view is
 * stored in adView, added to the advertisement FrameLayout, loaded with ad_tag0 and linked to a
 * playback-info panel. adView is lateinit and is only assigned in onViewCreated, so onResume,
 * onPause and onDestroyView depend on onViewCreated having run first.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages.outstream

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.app.demo.pages.PlaybackInfo
import tv.zenvotor.smartclientandroid.lib.SxAdView
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration

class SinglePageWithConfig : Fragment() {

    private lateinit var adView: SxAdView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_single_page_with_config, container, false)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An anonymous subclass overrides the configuration property. copy keeps every OUTSTREAM
        // value except showClickThroughDialog.
        adView = object : SxAdView(view.context) {
            // The lambda's argument it is a callback: Yes passes true, while No and cancelling
            // pass false. The lambda shows the dialog and then returns true straight away, before
            // the user answers. getContext() here is the view's own context.
            override val configuration = SxConfiguration.OUTSTREAM.copy(
                showClickThroughDialog = {
                    AlertDialog.Builder(getContext())
                        .setTitle("Custom Click Through Dialog")
                        .setMessage("Do you want to proceed?")
                        .setPositiveButton("Yes") { _, _ -> it(true) }
                        .setNegativeButton("No") { _, _ -> it(false) }
                        .setOnCancelListener { it(false) }
                        .show()

                    true
                }
            )
        }
        (requireView().findViewById<FrameLayout>(R.id.advertisement)).addView(adView)
        // The view is added to the FrameLayout before loadAd is called.
        adView.loadAd(SxAdSlot(getString(R.string.ad_tag0)))
        activity?.title = getString(R.string.single_page_with_config_title)

        // The panel gets the di of the view created above, the same instance that the lifecycle
        // callbacks use.
        childFragmentManager.beginTransaction()
            .replace(R.id.playbackInfoFragment, PlaybackInfo.newInstance(adView.di))
            .commit()
    }

    override fun onResume() {
        super.onResume()
        adView.onResume()
    }

    override fun onPause() {
        // The view pauses before super.onPause, the reverse of onResume.
        adView.onPause()
        super.onPause()
    }

    /**
     * The panel is removed with the view, even after the activity saved its state; adView is
     * released before super.
     */
    override fun onDestroyView() {
        childFragmentManager.findFragmentById(R.id.playbackInfoFragment)?.let {
            childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        adView.release()
        super.onDestroyView()
    }
}
