// Replacement for the utility library dev.zieger.utils, which no registry here serves: only the
// members that the app and the SDK stand-in call.
package dev.zieger.utils.time.base

import dev.zieger.utils.time.duration.IDurationEx
import dev.zieger.utils.time.duration.milliseconds

operator fun IDurationEx.times(factor: Int): IDurationEx = (millis * factor).milliseconds
