/*
 * Writes each new ZenvotorTrackerEvent into the panel's tracker event TextView. The change
 * callback does not touch the view itself; it starts a coroutine with launchEx on
 * component.mainScope, and that coroutine looks up the view and sets its text.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.view.View
import android.widget.TextView
import dev.zieger.utils.coroutines.builder.launchEx
import dev.zieger.utils.delegates.IOnChangedScope2
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.ZenvotorTrackerEvent

internal class TrackerEventObserver(
    private val panelView: View,
    private val component: PlaybackInfoComponent,
    private val contextView: View
) : Function2<IOnChangedScope2<*, ZenvotorTrackerEvent>, ZenvotorTrackerEvent, Unit> {

    override fun invoke(
        scope: IOnChangedScope2<*, ZenvotorTrackerEvent>,
        tag: ZenvotorTrackerEvent
    ) {
        component.mainScope.launchEx {
            // The view is looked up on every change rather than cached, so it is read under
            // panelView each time.
            val view = panelView.findViewById<TextView>(R.id.tracker_event)
            // The event is turned into text with toString and inserted into
            // R.string.tracker_tag_output; here the string is read from panelView's context, not
            // contextView's.
            view.text = panelView.context.getString(
                R.string.tracker_tag_output,
                tag.toString()
            )
        }
    }
}
