// Replacement for the utility library dev.zieger.utils, which no registry here serves: only the
// members that the app and the SDK stand-in call.
package dev.zieger.utils.delegates

/**
 * Receiver of a change listener: the value that the observable holds now.
 */
interface IOnChangedScope2<P, T> {
    val value: T
}
