/*
 * Covers the non-deprecated in-stream pages: the horizontal one with pre-, mid- and post-roll
 * around its content, and its restart when the view is rebuilt. It also covers the vertical one,
 * with a single mid-roll at half. Playback is moved with end(), or with seekTo followed by
 * idle(500). Sequencer labels read "Sequencer: from -> to", with an empty from before the first
 * step.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.app.AlertDialog
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.app.demo.TopLevel.MenuItemType
import tv.zenvotor.smartclientandroid.app.demo.end
import tv.zenvotor.smartclientandroid.app.demo.idle
import tv.zenvotor.smartclientandroid.app.demo.open
import tv.zenvotor.smartclientandroid.app.demo.page
import tv.zenvotor.smartclientandroid.app.demo.player
import tv.zenvotor.smartclientandroid.app.demo.playing
import tv.zenvotor.smartclientandroid.app.demo.text

@RunWith(RobolectricTestRunner::class)
class InstreamPagesTest {

    @Test
    fun `in-stream page plays pre, mid and post roll around its content`() {
        val activity = open(MenuItemType.INSTREAM_PAGE)
        val ad = activity.getString(R.string.ad_tag0)
        val content = activity.getString(R.string.bunny_mid)
        assertEquals(activity.getString(R.string.pre_mid_post_roll_page_title), activity.title)
        assertEquals(ad, activity.player.playing)
        assertEquals("Sequencer:  -> Ad", activity.text(R.id.sequencer_state))

        // Unlike the deprecated page, an overlay click asks for confirmation. The positive answer
        // starts an activity whose data is the ad tag.
        activity.findViewById<PlayerView>(R.id.playerView).overlayFrameLayout!!.performClick()
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Do you want to proceed?", shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(ad, shadowOf(activity).nextStartedActivity.dataString)

        activity.player.end()
        assertEquals(content, activity.player.playing)
        assertEquals("Sequencer: Ad -> Content", activity.text(R.id.sequencer_state))

        // 20_000 of 90_000 is before one third, so content continues. 30_000 is exactly one third
        // and starts the mid-roll.
        activity.player.duration = 90_000
        activity.player.seekTo(20_000)
        idle(500)
        assertEquals(content, activity.player.playing)
        activity.player.seekTo(30_000)
        idle(500)
        assertEquals(ad, activity.player.playing)

        // end() finishes the mid-roll, and content resumes at 30_000. end(90_000) then restores
        // the content length and seeks to its end, which starts the post-roll.
        activity.player.end()
        assertEquals(30_000, activity.player.currentPosition)
        activity.player.end(90_000)
        assertEquals(ad, activity.player.playing)
        activity.player.end()
        assertEquals("Sequencer: Ad -> Finished", activity.text(R.id.sequencer_state))
    }

    @Test
    fun `in-stream page starts over with a new view of the same page`() {
        val activity = open(MenuItemType.INSTREAM_PAGE)
        activity.player.end()
        // Detaching and attaching the same fragment destroys and rebuilds its view. The sequence
        // is expected to begin again with the pre-roll rather than continue.
        activity.supportFragmentManager.beginTransaction().detach(activity.page).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(activity.page).commitNow()
        idle()
        assertEquals(activity.getString(R.string.ad_tag0), activity.player.playing)
        assertEquals("Sequencer:  -> Ad", activity.text(R.id.sequencer_state))
    }

    @Test
    fun `vertical in-stream page plays its vertical video with one mid-roll at half`() {
        val activity = open(MenuItemType.VERTICAL_INSTREAM_PAGE)
        val ad = activity.getString(R.string.ad_tag_vertical)
        assertEquals(activity.getString(R.string.vertical_instream_page_title), activity.title)
        assertEquals(MATCH_PARENT, activity.findViewById<PlayerView>(R.id.playerView).layoutParams.height)
        assertEquals(ad, activity.player.playing)

        activity.player.end()
        assertEquals(activity.getString(R.string.demo_video_vertical), activity.player.playing)
        // 40_000 of 100_000 is before half and keeps the content. 50_000 is exactly half and
        // starts the ad.
        activity.player.duration = 100_000
        activity.player.seekTo(40_000)
        idle(500)
        assertEquals(activity.getString(R.string.demo_video_vertical), activity.player.playing)
        activity.player.seekTo(50_000)
        idle(500)
        assertEquals(ad, activity.player.playing)
    }
}
