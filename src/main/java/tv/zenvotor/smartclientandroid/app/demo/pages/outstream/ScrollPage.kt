/*
 * Demo fragment with two ad views from the inflated layout. Each view loads its own ad tag once
 * the view exists and is paired with a playback-info panel in a child container. The lifecycle
 * callbacks pass resume, pause and release to both views, looking each one up by id every time
 * instead of keeping it in a field. Each view is resumed after super.onResume, paused before
 * super.onPause and released before super.onDestroyView.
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

class ScrollPage : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The !! turns a null inflate result into an exception, which fits the non-null View
        // return type.
        return inflater.inflate(R.layout.fragment_scroll_page, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.scroll_page_title)
        requireView().findViewById<SxAdView>(R.id.advertisement1)
            .loadAd(SxAdSlot(getString(R.string.ad_tag0)))
        requireView().findViewById<SxAdView>(R.id.advertisement2)
            .loadAd(SxAdSlot(getString(R.string.ad_tag_5sec)))

        // Both panels go into one transaction, so they are attached together. Each panel gets the
        // di of its matching view: advertisement1 goes to debugPanel0 and advertisement2 goes to
        // debugPanel1.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.debugPanel0,
                PlaybackInfo.newInstance(
                    requireView().findViewById<SxAdView>(R.id.advertisement1).di
                )
            )
            .replace(
                R.id.debugPanel1,
                PlaybackInfo.newInstance(
                    requireView().findViewById<SxAdView>(R.id.advertisement2).di
                )
            )
            .commit()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<SxAdView>(R.id.advertisement1).onResume()
        requireView().findViewById<SxAdView>(R.id.advertisement2).onResume()
    }


    override fun onPause() {
        // The views pause before super.onPause, the reverse of onResume, where they resume after
        // super.
        requireView().findViewById<SxAdView>(R.id.advertisement1).onPause()
        requireView().findViewById<SxAdView>(R.id.advertisement2).onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // requireView still works here because the fragment's view is not cleared until
        // onDestroyView has run.
        requireView().findViewById<SxAdView>(R.id.advertisement1).release()
        requireView().findViewById<SxAdView>(R.id.advertisement2).release()
        super.onDestroyView()
    }
}
