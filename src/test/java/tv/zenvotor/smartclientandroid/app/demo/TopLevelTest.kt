/*
 * Checks that TopLevel opens on SINGLE_PAGE and lists one menu title per constant, in constant
 * order. It also checks that picking each constant through the menu shows its fragment, ending on
 * SINGLE_PAGE so that INFO is left again.
 */
package tv.zenvotor.smartclientandroid.app.demo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenu
import tv.zenvotor.smartclientandroid.app.demo.TopLevel.MenuItemType
import tv.zenvotor.smartclientandroid.app.demo.pages.outstream.SinglePage

@RunWith(RobolectricTestRunner::class)
class TopLevelTest {

    @Test
    fun `opens on the first page and shows each page chosen from its menu`() {
        val activity = Robolectric.buildActivity(TopLevel::class.java).setup().get()
        assertNotNull(activity.supportActionBar)
        assertEquals(MenuItemType.SINGLE_PAGE, activity.menuItemType)
        assertEquals(SinglePage::class.java, activity.page.javaClass)

        // The menu is built into a RoboMenu handed in directly, since onCreateOptionsMenu only
        // adds items to whatever menu it receives.
        val menu = RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }
        assertEquals(
            MenuItemType.values().map { activity.getString(it.title) },
            (0 until menu.size()).map { menu.getItem(it).title.toString() }
        )

        // the info page, shown last, clears the choice only when it goes, before the next is kept
        (MenuItemType.values().drop(1) + MenuItemType.SINGLE_PAGE).forEach { type ->
            activity.openPage(type)
            assertEquals(type, activity.menuItemType)
            // type.page() builds a throwaway fragment only to compare classes; it is never
            // attached.
            assertEquals(type.page().javaClass, activity.page.javaClass)
        }
    }
}
