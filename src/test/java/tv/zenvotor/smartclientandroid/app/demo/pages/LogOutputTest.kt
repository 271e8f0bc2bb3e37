/*
 * Checks the log page against lines written through the log library, both before and after the
 * page opens and under the level filter. Only rows carrying a mark-word are compared, so other log
 * lines do not matter.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dev.zieger.utils.log.Log
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.app.demo.TopLevel
import tv.zenvotor.smartclientandroid.app.demo.TopLevel.MenuItemType
import tv.zenvotor.smartclientandroid.app.demo.idle
import tv.zenvotor.smartclientandroid.app.demo.open

@RunWith(RobolectricTestRunner::class)
class LogOutputTest {

    /** The rows the log page shows, top down, that carry one of the test's marks. */
    private fun TopLevel.rows(): List<String> {
        val list = findViewById<RecyclerView>(R.id.logOutput)
        // Measuring with spec 0 (unspecified) and laying out at 100_000 pixels tall makes the list
        // bind every row as a child, not just the rows that fit one screen.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 100_000)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
            .mapNotNull { row -> Regex("mark-\\w+").find(row)?.value }
    }

    @Test
    fun `log page shows the SDK's lines newest first, filtered by level and updated live`() {
        // These lines exist before the page opens, so the page must show what was logged earlier.
        Log.d("mark-debug")
        Log.i("mark-info")
        Log.w("mark-warning")
        val activity = open(MenuItemType.LOG_OUTPUT)
        val spinner = activity.findViewById<Spinner>(R.id.spinner)
        assertEquals(listOf("DEBUG", "INFO", "WARNING"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        assertEquals(listOf("mark-warning", "mark-info", "mark-debug"), activity.rows())

        Log.d("mark-new")
        idle()
        assertEquals(listOf("mark-new", "mark-warning", "mark-info", "mark-debug"), activity.rows())

        // Position 1 is INFO. Debug rows vanish, including later ones such as mark-hidden, while
        // new warnings still arrive live.
        spinner.setSelection(1)
        idle()
        assertEquals(listOf("mark-warning", "mark-info"), activity.rows())
        Log.d("mark-hidden")
        Log.w("mark-live")
        idle()
        assertEquals(listOf("mark-live", "mark-warning", "mark-info"), activity.rows())
    }
}
