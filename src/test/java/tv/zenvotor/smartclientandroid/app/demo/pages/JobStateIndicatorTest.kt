/*
 * Checks the colour timer of JobStateIndicator, whose delays run on the main looper that idle
 * advances. Each configureJobState call sets the text and colour at once. For a non-zero time, it
 * turns the indicator inactive once that time has passed.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.graphics.drawable.ColorDrawable
import dev.zieger.utils.coroutines.scope.MainCoroutineScope
import dev.zieger.utils.time.duration.milliseconds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.app.demo.idle
import tv.zenvotor.smartclientandroid.app.demo.pages.JobStateIndicator.Companion.State

@RunWith(RobolectricTestRunner::class)
class JobStateIndicatorTest {

    private val context = RuntimeEnvironment.getApplication()
    private val indicator = JobStateIndicator(context)
    private val scope = MainCoroutineScope()

    private fun assertColor(color: Int) =
        assertEquals(context.getColor(color), (indicator.background as ColorDrawable).color)

    @Test
    fun `indicator turns inactive once its time has passed, and a newer call cancels the older timer`() {
        indicator.configureJobState("T: 1", 300.milliseconds, scope)
        assertEquals("T: 1", indicator.text.toString())
        assertColor(R.color.job_positive)
        // The first timer would fire at 300 ms, but the second call at 200 ms replaces it. So the
        // colour holds at 400 ms and turns inactive at 500 ms.
        idle(200)
        indicator.configureJobState("T: 2", 300.milliseconds, scope)
        idle(200)
        assertColor(R.color.job_positive)
        idle(100)
        assertColor(R.color.job_inactive)
    }

    @Test
    fun `indicator with no time keeps its state`() {
        indicator.configureJobState("T: 1", 300.milliseconds, scope)
        // A zero time starts no timer and also cancels the pending 300 ms one, so ACTIVE remains
        // after 10 s.
        indicator.configureJobState("V: INVISIBLE", 0.milliseconds, scope, State.ACTIVE)
        idle(10_000)
        assertColor(R.color.job_active)
    }
}
