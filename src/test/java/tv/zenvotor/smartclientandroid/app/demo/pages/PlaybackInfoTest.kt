/*
 * Checks the debug panel that mirrors one ad view's DI. It covers the timing labels, which rows
 * show on out-stream and in-stream pages, and the DI counter. It also checks that a panel stops
 * updating once its DI is released, and stays empty if it never had one. Values are pushed by
 * setting the DI's observables and then running the main looper.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.app.demo.TopLevel.MenuItemType
import tv.zenvotor.smartclientandroid.app.demo.idle
import tv.zenvotor.smartclientandroid.app.demo.open
import tv.zenvotor.smartclientandroid.app.demo.openPage
import tv.zenvotor.smartclientandroid.app.demo.page
import tv.zenvotor.smartclientandroid.app.demo.text
import tv.zenvotor.smartclientandroid.lib.SxAdView

@RunWith(RobolectricTestRunner::class)
class PlaybackInfoTest {

    /**
     * Every text row of the panel, used by the last test to check that all of them stay empty.
     */
    private val texts = listOf(
        R.id.exo_times, R.id.core_times, R.id.volume, R.id.exo_state, R.id.latest_event_type_from_core,
        R.id.latest_event_to_core, R.id.sequencer_state, R.id.sequencer_event, R.id.tracker_tag, R.id.koin_di_counter,
        R.id.time_update_send, R.id.event_requester_state, R.id.visibility_indicator, R.id.check_job_state,
    )

    /**
     * Checks only the view's own visibility, not that of its ancestors.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun `panel shows the state of its ad view`() {
        val activity = open(MenuItemType.SINGLE_PAGE)
        val di = activity.findViewById<SxAdView>(R.id.advertisement).di
        idle(1_000)
        // After one second of main-thread time, at least three time updates have been sent.
        assertTrue(activity.text(R.id.time_update_send).removePrefix("T: ").toInt() >= 3)
        assertEquals("E: 1", activity.text(R.id.event_requester_state))
        assertEquals("To core: VISIBLE", activity.text(R.id.latest_event_to_core))

        di.position.value = 12_500
        di.duration.value = 30_000
        di.positionToCore.value = 12.5f
        di.durationFromCore.value = 30f
        di.volumeToCore.value = 0.5f
        di.muteToCore.value = true
        idle()
        // Times show in seconds with one decimal, so position 12_500 ms becomes 12.5 s. The core
        // line shows the sent position 12.5 and the received duration 30.0, while the two values
        // never set stay 0.0.
        assertEquals("Player: 12.5 s of 30.0 s", activity.text(R.id.exo_times))
        assertEquals("Core: to 12.5 s of 0.0 s, from 0.0 s of 30.0 s", activity.text(R.id.core_times))
        assertEquals("Volume: 0.5, mute: true", activity.text(R.id.volume))
    }

    @Test
    fun `out-stream and in-stream panels show their own views and fixed values`() {
        val outstream = open(MenuItemType.SINGLE_PAGE).window.decorView
        assertTrue(outstream.shown(R.id.visibility_indicator))
        // The hidden rows still carry fixed defaults, which the next lines check.
        listOf(R.id.check_job_state, R.id.sequencer_state, R.id.sequencer_event).forEach { assertTrue(!outstream.shown(it)) }
        assertEquals("C: 0", outstream.text(R.id.check_job_state))
        assertEquals("Sequencer:  -> Inactive", outstream.text(R.id.sequencer_state))
        assertEquals("", outstream.text(R.id.sequencer_event))

        val instream = open(MenuItemType.INSTREAM_PAGE).window.decorView
        // On the in-stream page the visibility row is hidden and holds INACTIVE, while the three
        // sequencer-related rows are shown.
        assertTrue(!instream.shown(R.id.visibility_indicator))
        assertEquals("V: INACTIVE", instream.text(R.id.visibility_indicator))
        listOf(R.id.check_job_state, R.id.sequencer_state, R.id.sequencer_event).forEach { assertTrue(instream.shown(it)) }
    }

    @Test
    fun `DI counter follows the pages and a released panel takes no more updates`() {
        val activity = open(MenuItemType.SINGLE_PAGE)
        // The counter reads "DI: created/released".
        val (created, released) = activity.text(R.id.koin_di_counter).removePrefix("DI: ").split("/").map { it.toInt() }
        val oldPanel = activity.findViewById<TextView>(R.id.exo_times)
        val oldDi = activity.findViewById<SxAdView>(R.id.advertisement).di

        activity.openPage(MenuItemType.SCROLL_PAGE)
        // Opening the scroll page creates two DI containers, matching its two ad views, and
        // releases one.
        assertEquals("DI: ${created + 2}/${released + 1}", activity.text(R.id.koin_di_counter))
        // The old panel view is held directly, so this shows that a change to the released DI no
        // longer reaches it.
        oldDi.position.value = 5_000
        idle()
        assertEquals("Player: 0.0 s of 0.0 s", oldPanel.text.toString())
    }

    @Test
    fun `panel made without DI stays empty`() {
        val activity = open(MenuItemType.SINGLE_PAGE)
        // A PlaybackInfo built without any DI replaces the page's panel. After a second of
        // main-thread time, every row is still empty.
        activity.page.childFragmentManager.beginTransaction().replace(R.id.playbackInfoFragment, PlaybackInfo()).commitNow()
        idle(1_000)
        texts.forEach { assertEquals("", activity.text(it)) }
    }
}
