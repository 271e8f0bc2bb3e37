/*
 * Shows two Int counts as formatted text in the panel's debug output TextView. Unlike the
 * change-scope observers here, invoke receives both values directly, and the text update is
 * started as a coroutine via launchEx on component.mainScope instead of running inline.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.view.View
import android.widget.TextView
import dev.zieger.utils.coroutines.builder.launchEx
import tv.zenvotor.smartclientandroid.app.demo.R

internal class DebugDiOutputObserver(
    private val panelView: View,
    private val component: PlaybackInfoComponent,
    private val contextView: View
) : Function2<Int, Int, Unit> {

    /**
     * Argument order matters: outstream fills the first placeholder of R.string.debug_di_output
     * and instream the second, so swapping them swaps the displayed numbers.
     */
    override fun invoke(outstream: Int, instream: Int) {
        component.mainScope.launchEx {
            val view = panelView.findViewById<TextView>(R.id.debug_di_output)
            // The string comes from contextView's context while the target view is found under
            // panelView.
            view.text = contextView.context.getString(
                R.string.debug_di_output,
                outstream,
                instream
            )
        }
    }
}
