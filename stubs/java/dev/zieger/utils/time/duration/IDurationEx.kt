// Replacement for the utility library dev.zieger.utils, which no registry here serves: only the
// members that the app and the SDK stand-in call.
package dev.zieger.utils.time.duration

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds as kotlinMilliseconds

interface IDurationEx {
    val millis: Long
    val notZero: Boolean get() = millis != 0L
}

private data class DurationEx(override val millis: Long) : IDurationEx

val Int.milliseconds: IDurationEx get() = DurationEx(toLong())

val Long.milliseconds: IDurationEx get() = DurationEx(this)

fun IDurationEx.toDuration(): Duration = millis.kotlinMilliseconds
