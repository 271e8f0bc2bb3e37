/*
 * Demo fragment showing one layout-declared ad view that loads the ad_tag0 slot, next to a
 * playback-info panel hosted as a child fragment. Resume and pause are passed to the view around
 * the matching super calls. Teardown removes the panel first, then releases the view while
 * requireView can still find it.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages.outstream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.app.demo.pages.PlaybackInfo
import tv.zenvotor.smartclientandroid.lib.SxAdView
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot

class SinglePage: Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_single_page, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SxAdView>(R.id.advertisement)
            .loadAd(SxAdSlot(getString(R.string.ad_tag0)))
        activity?.title = getString(R.string.single_page_title)

        // Using replace rather than add swaps out any fragment already in playbackInfoFragment
        // instead of stacking a second panel there. The panel gets the ad view's di.
        childFragmentManager.beginTransaction()
            .replace(R.id.playbackInfoFragment, PlaybackInfo.newInstance(requireView().findViewById<SxAdView>(R.id.advertisement).di))
            .commit()

    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<SxAdView>(R.id.advertisement).onResume()
    }


    override fun onPause() {
        // The view pauses before super.onPause, the reverse of onResume, where it resumes after
        // super.
        requireView().findViewById<SxAdView>(R.id.advertisement).onPause()
        super.onPause()
    }

    /**
     * The panel is removed with the view; the activity may have saved its state by then.
     */
    override fun onDestroyView() {
        childFragmentManager.findFragmentById(R.id.playbackInfoFragment)?.let {
            childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        // commitAllowingStateLoss is asynchronous, so the panel's removal may run after this
        // release has already happened.
        requireView().findViewById<SxAdView>(R.id.advertisement).release()
        super.onDestroyView()
    }
}
