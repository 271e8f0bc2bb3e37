// Replacement for the utility library dev.zieger.utils, which no registry here serves: only the
// members that the app and the SDK stand-in call.
package dev.zieger.utils.coroutines.scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * A scope on the Android main thread; cancel() ends every coroutine launched in it.
 */
class MainCoroutineScope : CoroutineScope {
    override val coroutineContext = SupervisorJob() + Dispatchers.Main
}
