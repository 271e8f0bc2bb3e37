// Replacement for the utility library dev.zieger.utils, which no registry here serves: only the
// members that the app and the SDK stand-in call.
package dev.zieger.utils.coroutines.builder

import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Launches [block] in this scope once [delayed] has passed (at once without one); cancelling the
 * returned job before then keeps the block from running.
 */
fun CoroutineScope.launchEx(delayed: Duration? = null, block: suspend CoroutineScope.() -> Unit): Job =
    launch {
        delayed?.let { delay(it) }
        block()
    }
