/*
 * Hosts every demo page in one activity. The options menu is built from MenuItemType, with each
 * constant's ordinal as item id and position. A picked item is mapped back by that ordinal and
 * passed to show, which sets the title, swaps a new fragment into page_frame and then records the
 * choice in menuItemType. On first creation the first constant is shown. On recreation show is
 * skipped, so menuItemType stays null.
 */
package tv.zenvotor.smartclientandroid.app.demo

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import tv.zenvotor.smartclientandroid.app.demo.pages.InfoFragment
import tv.zenvotor.smartclientandroid.app.demo.pages.LogOutput
import tv.zenvotor.smartclientandroid.app.demo.pages.instream.HorizontalInstreamPage
import tv.zenvotor.smartclientandroid.app.demo.pages.instream.HorizontalInstreamPageDeprecated
import tv.zenvotor.smartclientandroid.app.demo.pages.instream.VerticalInstreamPage
import tv.zenvotor.smartclientandroid.app.demo.pages.instream.VerticalInstreamPageDeprecated
import tv.zenvotor.smartclientandroid.app.demo.pages.outstream.ScrollPage
import tv.zenvotor.smartclientandroid.app.demo.pages.outstream.SinglePage
import tv.zenvotor.smartclientandroid.app.demo.pages.outstream.SinglePageWithConfig
import tv.zenvotor.smartclientandroid.app.demo.pages.outstream.VerticalAdPage

/**
 * The start: its menu lists every page, and the chosen one fills the content frame.
 */
class TopLevel : AppCompatActivity() {

    /**
     * Constant order is menu order, and the ordinal doubles as menu item id, so inserting or
     * reordering constants changes which id opens which page. The first constant is also the start
     * page. page is a constructor reference, so each call builds a new fragment.
     */
    @Suppress("DEPRECATION")
    enum class MenuItemType(@StringRes val title: Int, val page: () -> Fragment) {
        SINGLE_PAGE(R.string.single_page_title, ::SinglePage),
        SINGLE_PAGE_WITH_CONFIG(R.string.single_page_with_config_title, ::SinglePageWithConfig),
        SCROLL_PAGE(R.string.scroll_page_title, ::ScrollPage),
        VERTICAL_AD_PAGE(R.string.vertical_page_title, ::VerticalAdPage),
        INSTREAM_PAGE(R.string.pre_mid_post_roll_page_title, ::HorizontalInstreamPage),
        VERTICAL_INSTREAM_PAGE(R.string.vertical_instream_page_title, ::VerticalInstreamPage),
        INSTREAM_PAGE_DEPRECATED(R.string.pre_mid_post_roll_page_deprecated_title, ::HorizontalInstreamPageDeprecated),
        VERTICAL_INSTREAM_PAGE_DEPRECATED(R.string.vertical_instream_page_deprecated_title, ::VerticalInstreamPageDeprecated),
        LOG_OUTPUT(R.string.log_output_title, ::LogOutput),
        INFO(R.string.info_title, ::InfoFragment),
    }

    /** The page shown; null while none of the menu is chosen. */
    var menuItemType: MenuItemType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_level)
        // savedInstanceState is non-null only on recreation, when the fragment manager has already
        // restored the page in page_frame. Showing the first page then would replace that restored
        // page.
        if (savedInstanceState == null) show(MenuItemType.values().first())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // For example, INFO, with ordinal 9, is added with id 9 and order 9, so it comes last.
        MenuItemType.values().forEach { menu.add(Menu.NONE, it.ordinal, it.ordinal, it.title) }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // An id outside 0..9 makes getOrNull return null, and the elvis then returns the
        // superclass's answer without calling show.
        show(MenuItemType.values().getOrNull(item.itemId) ?: return super.onOptionsItemSelected(item))
        return true
    }

    /** The old page goes first, so its onDestroyView runs before the new choice is kept. */
    private fun show(type: MenuItemType) {
        title = getString(type.title)
        // Choosing the page already shown still builds and attaches a new instance, which restarts
        // that page.
        supportFragmentManager.beginTransaction().replace(R.id.page_frame, type.page()).commitNow()
        menuItemType = type
    }
}
