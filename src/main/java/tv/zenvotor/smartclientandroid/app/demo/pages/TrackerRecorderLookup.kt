/*
 * Packages a Koin root-scope lookup of TrackerRecorder as a no-argument function, so the recorder
 * is fetched only on invoke.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import tv.zenvotor.smartclientandroid.lib.utils.TrackerRecorder

class TrackerRecorderLookup(private val component: KoinComponent, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : () -> TrackerRecorder {
    override  fun invoke(): TrackerRecorder {
    // Nothing is cached here, so each call asks the root scope again, forwarding the qualifier and
    // parameters as given.
    return component.getKoin()._scopeRegistry.rootScope.get<TrackerRecorder>(TrackerRecorder::class,qualifier,parameters)
}}
