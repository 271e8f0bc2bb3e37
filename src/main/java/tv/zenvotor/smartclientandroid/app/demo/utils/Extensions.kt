/*
 * Extension helpers for Android: set a view's layout height or visibility, post a block to a
 * view's message queue, and read an asset file into a string.
 */
package tv.zenvotor.smartclientandroid.app.demo.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Discards the receiver and yields Unit, so a Unit-returning expression body can end with a call
 * whose value is unwanted.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <T> T.asUnit() = Unit

fun View.wrapContentHeight() {
    // Returning early skips a needless requestLayout when the height already matches.
    if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) return
    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    requestLayout()
}

fun View.matchParentHeight() {
    if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) return
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    requestLayout()
}

fun View.onePixelHeight() {
    if (layoutParams.height == 1) return
    layoutParams.height = 1
    requestLayout()
}

fun View.toGone() {
    visibility = View.GONE
}

fun View.toVisible() {
    visibility = View.VISIBLE
}

fun View.toInvisible() {
    visibility = View.INVISIBLE
}

inline fun <T : View> T.postIt(crossinline block: (T) -> Unit): Boolean {
    // The block gets the view itself; post's Boolean result is returned unchanged.
    return post { block(this@postIt) }
}

fun Context.readAsset(filename: String): String {
    val stream = assets.open(filename)
    val buffer = ByteArray(stream.available())
    stream.read(buffer)
    stream.close()
    // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
    return String(buffer)
}
