/*
 * Opens the info page through the menu and compares its four version labels (app, SDK, core script
 * and OMID) with fixed expected strings.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.app.demo.TopLevel.MenuItemType
import tv.zenvotor.smartclientandroid.app.demo.open
import tv.zenvotor.smartclientandroid.app.demo.text

@RunWith(RobolectricTestRunner::class)
class InfoFragmentTest {

    @Test
    fun `info page shows the versions of app, SDK, core script and OMID`() {
        val activity = open(MenuItemType.INFO)
        // The expected list and the id list are matched by position, so both must keep the same
        // order.
        assertEquals(
            listOf("2.2.2", "2.2.2", "0.0.0-stand-in", "1.3.0"),
            listOf(R.id.appVersionNumText, R.id.sdkNumText, R.id.javascriptNumText, R.id.omidNumText).map { activity.text(it) }
        )
    }
}
