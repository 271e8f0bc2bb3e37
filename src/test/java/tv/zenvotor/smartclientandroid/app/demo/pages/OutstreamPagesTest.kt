/*
 * Checks the four out-stream pages: their titles, the labels of their debug panels and where an ad
 * click leads. Click-throughs are read through clickThroughOpened, which pops the next started
 * activity from Robolectric's record, so a started activity is seen by at most one call.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.app.AlertDialog
import android.content.Intent
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.app.demo.TopLevel
import tv.zenvotor.smartclientandroid.app.demo.TopLevel.MenuItemType
import tv.zenvotor.smartclientandroid.app.demo.idle
import tv.zenvotor.smartclientandroid.app.demo.open
import tv.zenvotor.smartclientandroid.app.demo.page
import tv.zenvotor.smartclientandroid.app.demo.text
import tv.zenvotor.smartclientandroid.lib.SxAdView

@RunWith(RobolectricTestRunner::class)
class OutstreamPagesTest {

    /**
     * Returns null when nothing was started or when the next started intent is not a VIEW action.
     * Either way, that intent is consumed.
     */
    private fun TopLevel.clickThroughOpened(): String? =
        shadowOf(this).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    @Test
    fun `single page loads ad_tag0 and reports on it in its panel`() {
        val activity = open(MenuItemType.SINGLE_PAGE)
        assertEquals(activity.getString(R.string.single_page_title), activity.title)
        assertEquals("V: VISIBLE", activity.text(R.id.visibility_indicator))
        assertEquals("From core: AdLoaded", activity.text(R.id.latest_event_type_from_core))

        // On this page a click opens ad_tag0 directly, with no dialog.
        activity.findViewById<SxAdView>(R.id.advertisement).performClick()
        assertEquals(activity.getString(R.string.ad_tag0), activity.clickThroughOpened())
    }

    @Test
    fun `page with its own configuration asks before it follows the click-through`() {
        val activity = open(MenuItemType.SINGLE_PAGE_WITH_CONFIG)
        assertEquals(activity.getString(R.string.single_page_with_config_title), activity.title)
        // The ad view is the first child of the advertisement container.
        val adView = activity.findViewById<FrameLayout>(R.id.advertisement).getChildAt(0)
        assertEquals("V: VISIBLE", activity.text(R.id.visibility_indicator))

        // The negative answer starts nothing and the positive one starts the click-through. So
        // exactly one VIEW intent is recorded across both rounds, which the two checks after the
        // loop confirm.
        for (answer in listOf(AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE)) {
            adView.performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("Do you want to proceed?", shadowOf(dialog).message)
            dialog.getButton(answer).performClick()
            idle()
        }
        assertEquals(activity.getString(R.string.ad_tag0), activity.clickThroughOpened())
        assertNull(activity.clickThroughOpened())
    }

    @Test
    fun `scroll page gives each of its two ad views its own panel`() {
        val activity = open(MenuItemType.SCROLL_PAGE)
        assertEquals(activity.getString(R.string.scroll_page_title), activity.title)
        val view = activity.page.requireView()
        val panels = listOf(view.findViewById<FrameLayout>(R.id.debugPanel0), view.findViewById(R.id.debugPanel1))
        panels.forEach { assertEquals("LOADED", it.text(R.id.tracker_tag)) }

        // The panels are listed as debugPanel0 then debugPanel1. The click on advertisement2 opens
        // ad_tag_5sec, and once idle has run, only debugPanel1 reports CLICK.
        view.findViewById<SxAdView>(R.id.advertisement2).performClick()
        assertEquals(activity.getString(R.string.ad_tag_5sec), activity.clickThroughOpened())
        idle()
        assertEquals(listOf("LOADED", "CLICK"), panels.map { it.text(R.id.tracker_tag) })
    }

    @Test
    fun `vertical page loads ad_tag_vertical with no panel`() {
        val activity = open(MenuItemType.VERTICAL_AD_PAGE)
        assertEquals(activity.getString(R.string.vertical_page_title), activity.title)
        // No child fragment means the page adds no debug panel.
        assertTrue(activity.page.childFragmentManager.fragments.isEmpty())

        activity.findViewById<SxAdView>(R.id.advertisement).performClick()
        assertEquals(activity.getString(R.string.ad_tag_vertical), activity.clickThroughOpened())
    }
}
