// Stand-in for the video ad SDK, which is not in this repository: no ad server is behind it, and
// what it shows and publishes comes only from what the app hands it.
package tv.zenvotor.smartclientandroid.lib.utils

import android.text.TextUtils
import dev.zieger.utils.log.LogLevel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

object Log {
    /** The levels of [LogLevel], in its order. */
    enum class LogLevel { DEBUG, INFO, WARNING }
}

/**
 * Keeps every message logged through dev.zieger.utils.log.Log, as HTML lines.
 */
object LogCache {
    private class Entry(val level: LogLevel, val line: String)

    private val entries = CopyOnWriteArrayList<Entry>()
    private val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

    var logLevel = LogLevel.DEBUG

    /** The messages at or above [logLevel], newest first. */
    val messagesFormatted: List<String>
        get() = entries.filter { it.level >= logLevel }.map { it.line }.asReversed()

    /** Each is called with the messages at or above [logLevel], oldest first, when one arrives. */
    val listener = CopyOnWriteArrayList<(List<String>) -> Unit>()

    init {
        dev.zieger.utils.log.Log.outputs.add { level, message ->
            entries += Entry(level, "<b>${level.name[0]}</b> ${time.format(Date())} ${TextUtils.htmlEncode(message)}")
            val oldestFirst = messagesFormatted.asReversed()
            listener.forEach { it(oldestFirst) }
        }
    }
}
