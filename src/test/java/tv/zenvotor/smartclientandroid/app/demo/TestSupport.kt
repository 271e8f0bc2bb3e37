package tv.zenvotor.smartclientandroid.app.demo

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the app and picks [type] from its menu, as a user would. */
fun open(type: TopLevel.MenuItemType): TopLevel =
    Robolectric.buildActivity(TopLevel::class.java).setup().get().also { if (it.menuItemType != type) it.openPage(type) }

/**
 * Clicks by ordinal, which is the id TopLevel gives each menu item.
 */
fun TopLevel.openPage(type: TopLevel.MenuItemType) {
    shadowOf(this).clickMenuItem(type.ordinal)
    // Runs the main-thread work the page switch posts, so the new page is up on return.
    idle()
}

/** Runs what the main thread has due, after letting [millis] pass. */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/**
 * Throws if the frame holds no fragment.
 */
val TopLevel.page: Fragment get() = supportFragmentManager.findFragmentById(R.id.page_frame)!!

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.text(id: Int) = window.decorView.text(id)

/**
 * The cast fails if the view holds any other Player type.
 */
val Activity.player get() = findViewById<PlayerView>(R.id.playerView).player as SimpleExoPlayer

/**
 * Throws if nothing has been given to the player yet.
 */
val SimpleExoPlayer.playing get() = source!!.uri.toString()

/** Lets the player reach the end of what it plays. */
fun SimpleExoPlayer.end(duration: Long = 10_000) {
    // After this seek the position equals the duration, and the idle runs what reaching the end
    // posts.
    this.duration = duration
    seekTo(duration)
    idle()
}
