/*
 * Fragment that hosts a PlaybackInfoComponent, building it from an IKoinDi once the view exists
 * and releasing it when the view is destroyed. The di reference is set only through newInstance,
 * so an instance created any other way never builds the component.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi

class PlaybackInfo : Fragment() {

    private var di: IKoinDi? = null
    private var playbackInfoComponent: PlaybackInfoComponent? = null

    companion object {
        fun newInstance(di: IKoinDi) = PlaybackInfo().also {
            it.di = di
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? =
        inflater.inflate(R.layout.playback_info_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Builds the component only when di is present and its loaded flag is true; otherwise the
        // inflated layout is left as is.
        if (di?.loaded == true) {
            playbackInfoComponent = PlaybackInfoComponent(di!!).apply {
                onViewCreated(view)
            }
        }
    }

    override fun onDestroyView() {
        // Uses a safe call because the component may never have been created.
        playbackInfoComponent?.release()
        super.onDestroyView()
    }
}
