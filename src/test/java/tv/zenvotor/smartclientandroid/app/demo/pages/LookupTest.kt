/*
 * Builds an SxAdView only for its DI container. It checks that each of ObservableLookup2 to 14,
 * given that container and a qualifier, returns the very instance the container holds under that
 * name. The use-case lookup must give OUTSTREAM, and the tracker lookup must give the container's
 * recorder.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.zenvotor.smartclientandroid.lib.SxAdView
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase

@RunWith(RobolectricTestRunner::class)
class LookupTest {

    @Test
    fun `each lookup resolves its type from the DI it was built with`() {
        val di = SxAdView(RuntimeEnvironment.getApplication()).di
        val lookups = listOf(
            ::ObservableLookup2, ::ObservableLookup3, ::ObservableLookup4, ::ObservableLookup5, ::ObservableLookup6,
            ::ObservableLookup7, ::ObservableLookup8, ::ObservableLookup9, ::ObservableLookup10, ::ObservableLookup11,
            ::ObservableLookup12, ::ObservableLookup13, ::ObservableLookup14,
        )
        // assertSame demands identity, so a lookup that copied or wrapped the value would fail.
        lookups.forEach { lookup ->
            assertSame(di.position, lookup(di, named("position"), null)())
            assertSame(di.duration, lookup(di, named("duration"), null)())
        }
        assertEquals(SxAdUseCase.OUTSTREAM, SxAdUseCaseLookup(di, null, null)())
        assertSame(di.trackerRecorder, TrackerRecorderLookup(di, null, null)())
    }
}
