/*
 * Wraps a Koin root-scope lookup of SxAdUseCase in a no-argument function, resolving the use case
 * only when it is invoked.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase

class SxAdUseCaseLookup(private val component: KoinComponent, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : () -> SxAdUseCase {
    override  fun invoke(): SxAdUseCase {
    // Koin throws if no SxAdUseCase matches the qualifier; a null qualifier selects the
    // unqualified definition.
    return component.getKoin()._scopeRegistry.rootScope.get<SxAdUseCase>(SxAdUseCase::class,qualifier,parameters)
}}
