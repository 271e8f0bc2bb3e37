// Replacement for the utility library dev.zieger.utils, which no registry here serves: only the
// members that the app and the SDK stand-in call.
package dev.zieger.utils.observable

import dev.zieger.utils.delegates.IOnChangedScope2
import java.util.concurrent.CopyOnWriteArrayList

interface IObservable2<P, T> : IOnChangedScope2<P, T> {
    override var value: T

    /**
     * Calls [listener] with the current value at once and with each new value after; the returned
     * function unsubscribes it.
     */
    fun observe(listener: IOnChangedScope2<P, T>.(T) -> Unit): () -> Unit
}

class Observable2<T>(initial: T) : IObservable2<Any?, T> {

    private val listeners = CopyOnWriteArrayList<IOnChangedScope2<Any?, T>.(T) -> Unit>()

    override var value: T = initial
        set(new) {
            if (field == new) return
            field = new
            listeners.forEach { it(this, new) }
        }

    override fun observe(listener: IOnChangedScope2<Any?, T>.(T) -> Unit): () -> Unit {
        listeners.add(listener)
        listener(this, value)
        return { listeners.remove(listener) }
    }
}
