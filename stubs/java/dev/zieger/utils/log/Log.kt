// Replacement for the utility library dev.zieger.utils, which no registry here serves: only the
// members that the app and the SDK stand-in call.
package dev.zieger.utils.log

import java.util.concurrent.CopyOnWriteArrayList

enum class LogLevel { DEBUG, INFO, WARNING }

object Log {
    /**
     * Every message logged here is handed to each output, with its level.
     */
    val outputs = CopyOnWriteArrayList<(LogLevel, String) -> Unit>()

    fun d(msg: Any?) = out(LogLevel.DEBUG, msg)

    fun i(msg: Any?) = out(LogLevel.INFO, msg)

    fun w(msg: Any?) = out(LogLevel.WARNING, msg)

    private fun out(level: LogLevel, msg: Any?) = outputs.forEach { it(level, "$msg") }
}
