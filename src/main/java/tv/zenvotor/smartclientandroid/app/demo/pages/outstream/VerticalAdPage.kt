/*
 * Demo fragment with one layout-declared ad view that loads the vertical ad tag, the same tag the
 * vertical instream page uses for its slots. It has no playback panel. Resume, pause and release
 * are passed to the view, which is looked up by id each time.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages.outstream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.lib.SxAdView
import tv.zenvotor.smartclientandroid.lib.dto.SxAdSlot

class VerticalAdPage : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The return type is nullable here, so the inflate result is returned without a !! check.
        return inflater.inflate(R.layout.fragment_vertical_ad_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.vertical_page_title)

        requireView().findViewById<SxAdView>(R.id.advertisement)
            .loadAd(SxAdSlot(getString(R.string.ad_tag_vertical)))

    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<SxAdView>(R.id.advertisement).onResume()
    }


    override fun onPause() {
        // The view pauses before super.onPause, the reverse of onResume.
        requireView().findViewById<SxAdView>(R.id.advertisement).onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The view is released before super, while requireView can still return it.
        requireView().findViewById<SxAdView>(R.id.advertisement).release()
        super.onDestroyView()
    }
}
