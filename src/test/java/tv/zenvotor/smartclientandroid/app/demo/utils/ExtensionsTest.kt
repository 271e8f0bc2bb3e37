/*
 * Robolectric tests for this package's view and context helpers. One test checks that each
 * visibility and height helper sets the matching value on a shared view. The other checks that
 * postIt defers its block and that readAsset returns the text of a bundled file.
 */
package tv.zenvotor.smartclientandroid.app.demo.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.zenvotor.smartclientandroid.app.demo.idle

@RunWith(RobolectricTestRunner::class)
class ExtensionsTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * A height of 10 differs from every value the height helpers set, so each assertion sees a
     * real change.
     */
    private val view = View(context).apply { layoutParams = LayoutParams(MATCH_PARENT, 10) }

    @Test
    fun `visibility and height helpers set what they name`() {
        view.toGone()
        assertEquals(View.GONE, view.visibility)
        view.toInvisible()
        assertEquals(View.INVISIBLE, view.visibility)
        view.toVisible()
        assertEquals(View.VISIBLE, view.visibility)

        view.wrapContentHeight()
        assertEquals(WRAP_CONTENT, view.layoutParams.height)
        view.onePixelHeight()
        assertEquals(1, view.layoutParams.height)
        view.matchParentHeight()
        assertEquals(MATCH_PARENT, view.layoutParams.height)
    }

    @Test
    fun `postIt runs later with the view, and readAsset reads a bundled file`() {
        var posted: View? = null
        // The view is attached to a set-up activity so that its posted block can run once idle()
        // is called.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        assertTrue(view.postIt { posted = it })
        // postIt returns before running its block, so posted stays null until idle(), after which
        // it holds this very view.
        assertEquals(null, posted)
        idle()
        assertSame(view, posted)

        assertTrue(context.readAsset("smartclientcore.min.js").contains("serviceVersion:\"0.0.0-stand-in\""))
    }
}
