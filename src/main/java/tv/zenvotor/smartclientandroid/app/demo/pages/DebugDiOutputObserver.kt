package tv.zenvotor.smartclientandroid.app.demo.pages

import android.view.View
import android.widget.TextView
import dev.zieger.utils.coroutines.builder.launchEx
import tv.zenvotor.smartclientandroid.app.demo.R

internal class DebugDiOutputObserver(
    private val applyView: View,
    private val component: PlaybackInfoComponent,
    private val inlinedView: View
) : Function2<Int, Int, Unit> {

    /**
     * Unlike the other observers this takes two plain Ints with no change scope; both counts are
     * formatted into one string.
     */
    override fun invoke(outstream: Int, instream: Int) {
        component.mainScope.launchEx {
            val view = applyView.findViewById<TextView>(R.id.debug_di_output)
            // The string comes from inlinedView's context while the target view is found under
            // applyView.
            view.text = inlinedView.context.getString(
                R.string.debug_di_output,
                outstream,
                instream
            )
        }
    }
}
