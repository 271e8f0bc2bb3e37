/*
 * Drives HorizontalInstreamPageDeprecated, imported as Page, and its vertical variant through the
 * player. end() fixes a duration and seeks to it, so the current ad or content finishes. seekTo
 * followed by idle(500) moves content past a slot position and lets the page react. Page callbacks
 * such as onPlayerStateChanged, onPlayerError and onContentVideoSought are also called directly,
 * and showAd and showContent are called inside runBlocking.
 */
@file:Suppress("DEPRECATION")

package tv.zenvotor.smartclientandroid.app.demo.pages

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.app.demo.TopLevel
import tv.zenvotor.smartclientandroid.app.demo.TopLevel.MenuItemType
import tv.zenvotor.smartclientandroid.app.demo.end
import tv.zenvotor.smartclientandroid.app.demo.idle
import tv.zenvotor.smartclientandroid.app.demo.open
import tv.zenvotor.smartclientandroid.app.demo.page
import tv.zenvotor.smartclientandroid.app.demo.player
import tv.zenvotor.smartclientandroid.app.demo.playing
import tv.zenvotor.smartclientandroid.app.demo.text
import tv.zenvotor.smartclientandroid.lib.dto.SxSequencerAdSlot
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.SxSequencerRelativePosition
import tv.zenvotor.smartclientandroid.lib.utils.LogCache
import tv.zenvotor.smartclientandroid.app.demo.pages.instream.HorizontalInstreamPageDeprecated as Page

@RunWith(RobolectricTestRunner::class)
class DeprecatedInstreamPagesTest {

    /** The deprecated page with its pre-roll played, showing its content. */
    private fun openContent(type: MenuItemType = MenuItemType.INSTREAM_PAGE_DEPRECATED): Pair<TopLevel, Page> {
        val activity = open(type)
        // Ends the pre-roll, so the returned page is already showing content.
        activity.player.end()
        return activity to activity.page as Page
    }

    /**
     * Apart from the string "ad" and the relative position, every argument is null or false.
     */
    private fun slot(position: Double) = SxSequencerAdSlot("ad", SxSequencerRelativePosition(position), null, false, null, false, null, false)

    @Test
    fun `deprecated in-stream page is driven by the sequencer through its player delegate`() {
        val activity = open(MenuItemType.INSTREAM_PAGE_DEPRECATED)
        val playerView = activity.findViewById<PlayerView>(R.id.playerView)
        assertEquals(activity.getString(R.string.pre_mid_post_roll_page_deprecated_title), activity.title)
        // The pre-roll is ad_tag_5sec, and the controller is hidden while it plays.
        assertEquals(activity.getString(R.string.ad_tag_5sec), activity.player.playing)
        assertFalse(playerView.useController)
        assertEquals("Player state: PLAYING", activity.text(R.id.exo_state))

        // On this page a click on the overlay is reported as a toast of the ad tag.
        playerView.overlayFrameLayout!!.performClick()
        assertEquals(activity.getString(R.string.ad_tag_5sec), ShadowToast.getTextOfLatestToast())

        activity.player.end()
        assertEquals(activity.getString(R.string.bunny_mid), activity.player.playing)
        assertTrue(playerView.useController)
        // end() left the duration at 10_000, so content gets 30_000 again. 10_000 is one third of
        // that, and after 500 ms of main-thread time the first mid-roll plays.
        activity.player.duration = 30_000
        activity.player.seekTo(10_000)
        idle(500)
        assertEquals(activity.getString(R.string.ad_tag_5sec), activity.player.playing)
        // A 5_000 ms ad ends, and content resumes exactly at the 10_000 it left.
        activity.player.end(5_000)
        assertEquals(activity.getString(R.string.bunny_mid), activity.player.playing)
        assertEquals(10_000, activity.player.currentPosition)
        activity.player.duration = 30_000
        // 20_000 is two thirds of 30_000, where the second mid-roll starts.
        activity.player.seekTo(20_000)
        idle(500)
        assertEquals(activity.getString(R.string.ad_tag_5sec), activity.player.playing)

        (activity.page as Page).onPlayerError(ExoPlaybackException("no media"))
        idle()
        // An error during the ad shows its message as a toast and returns to the content at its
        // resume point of 20_000, leaving the rest of that ad.
        assertEquals("no media", ShadowToast.getTextOfLatestToast())
        assertEquals(activity.getString(R.string.bunny_mid), activity.player.playing)
        assertEquals(20_000, activity.player.currentPosition)

        // end(30_000) finishes the content and starts the post-roll. Ending that with the default
        // 10_000 moves the sequencer from Ad to Finished and hides the player view.
        activity.player.end(30_000)
        activity.player.end()
        assertEquals("Sequencer: Ad -> Finished", activity.text(R.id.sequencer_state))
        assertFalse(playerView.isShown)
    }

    @Test
    fun `player states reach the sequencer as play, pause, buffering and end`() {
        val (activity, page) = openContent()
        // playWhenReady false shows PAUSED for both READY and IDLE. BUFFERING with playWhenReady
        // true shows BUFFERING, not PLAYING.
        listOf(
            Triple(false, Player.STATE_READY, "PAUSED"),
            Triple(true, Player.STATE_BUFFERING, "BUFFERING"),
            Triple(false, Player.STATE_IDLE, "PAUSED"),
            Triple(true, Player.STATE_READY, "PLAYING"),
        ).forEach { (playWhenReady, state, shown) ->
            page.onPlayerStateChanged(playWhenReady, state)
            // idle lets anything the callback posted run before the label is read.
            idle()
            assertEquals("Player state: $shown", activity.text(R.id.exo_state))
        }
        // the end wins over playWhenReady: the content ends and the post-roll starts
        page.onPlayerStateChanged(true, Player.STATE_ENDED)
        idle()
        assertEquals("Sequencer: Content -> Ad", activity.text(R.id.sequencer_state))
    }

    @Test
    fun `a seek back re-adds only the slots ahead of the new position`() {
        val (activity, page) = openContent()
        activity.player.duration = 120_000
        activity.player.seekTo(40_000)
        val postRoll = slot(1.0)
        // At 40_000 of 120_000, the result starts with the very post-roll instance passed in,
        // followed by one new slot at 0.66. The played slot at 0.0 adds nothing.
        val slots = runBlocking { page.onContentVideoSought(listOf(postRoll), listOf(slot(0.0), slot(0.33))) }
        assertSame(postRoll, slots[0])
        assertEquals(listOf(1.0, 0.66), slots.map { it.position.value })

        // 79_200 is 0.66 of 120_000. With no played slots, only the post-roll comes back.
        activity.player.seekTo(79_200)
        assertEquals(listOf(1.0), runBlocking { page.onContentVideoSought(listOf(postRoll), emptyList()) }.map { it.position.value })
    }

    @Test
    fun `content keeps its resume point across ad after ad and is not prepared twice`() {
        val (activity, page) = openContent()
        activity.player.seekTo(25_000)
        val content = activity.player.source
        runBlocking { page.showContent() }
        // showContent while content already plays keeps the same source object and logs instead of
        // preparing the content again.
        assertSame(content, activity.player.source)
        assertTrue(LogCache.messagesFormatted.first().contains("showContent called when already showing content"))

        // The second ad starts 3_000 into the first. Neither ad may overwrite the content resume
        // point of 25_000 saved before the first ad.
        runBlocking {
            page.showAd("https://ads.example.com/first.mp4")
            activity.player.seekTo(3_000)
            page.showAd("https://ads.example.com/second.mp4")
            page.showContent()
        }
        assertEquals(activity.getString(R.string.bunny_mid), activity.player.playing)
        assertEquals(25_000, activity.player.currentPosition)
    }

    @Test
    fun `vertical deprecated page plays three slots full size and replays its mid-roll after a seek back`() {
        val (activity, _) = openContent(MenuItemType.VERTICAL_INSTREAM_PAGE_DEPRECATED)
        val ad = activity.getString(R.string.ad_tag_vertical)
        assertEquals(activity.getString(R.string.vertical_instream_page_deprecated_title), activity.title)
        assertEquals(MATCH_PARENT, activity.findViewById<PlayerView>(R.id.playerView).layoutParams.height)
        assertEquals(activity.getString(R.string.demo_video_vertical), activity.player.playing)

        // Reaching half of 60_000 starts the vertical mid-roll.
        activity.player.duration = 60_000
        activity.player.seekTo(30_000)
        idle(500)
        assertEquals(ad, activity.player.playing)
        activity.player.end()
        assertEquals(activity.getString(R.string.demo_video_vertical), activity.player.playing)
        assertEquals(30_000, activity.player.currentPosition)
        // The duration is set again because end() changed it. Seeking back to 6_000, before the
        // slot, and then past it to 31_000 plays the mid-roll a second time.
        activity.player.duration = 60_000
        activity.player.seekTo(6_000)
        idle(500)
        activity.player.seekTo(31_000)
        idle(500)
        assertEquals(ad, activity.player.playing)
    }
}
