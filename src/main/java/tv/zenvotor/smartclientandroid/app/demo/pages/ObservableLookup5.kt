/*
 * Resolves an IObservable2 from Koin's root scope whenever this function object is invoked, not
 * when it is constructed.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import dev.zieger.utils.observable.IObservable2
import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class ObservableLookup5(private val component: KoinComponent, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : () -> IObservable2<*, *> {
    override  fun invoke(): IObservable2<*, *> {
    // Nothing is cached in this class, so each invoke asks Koin again with the same qualifier and
    // parameters.
    return component.getKoin()._scopeRegistry.rootScope.get<IObservable2<*, *>>(IObservable2::class,qualifier,parameters)
}}
