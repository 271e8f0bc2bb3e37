/*
 * A text view that shows a labelled job state as a background colour. configureJobState sets the
 * label and the state colour. For a non-zero duration it also launches a delayed coroutine in the
 * caller's scope that switches the background to the inactive colour. Each new call first cancels
 * any pending switch, so an older delay cannot overwrite a newer state.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView

import dev.zieger.utils.coroutines.builder.launchEx
import dev.zieger.utils.time.duration.IDurationEx
import dev.zieger.utils.time.duration.milliseconds
import dev.zieger.utils.time.duration.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import tv.zenvotor.smartclientandroid.app.demo.R

open class JobStateIndicator @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): AppCompatTextView(context, attrs, defStyleAttr) {

	companion object {
		/**
		 * A zero duration means the state shown is never reset automatically.
		 */
		val STATIC_VISIBLE: IDurationEx = 0.milliseconds

		enum class State(@ColorRes val colorRes: Int) {
			POSITIVE(R.color.job_positive),
			ACTIVE(R.color.job_active),
			INACTIVE(R.color.job_inactive),
		}
	}

	/**
	 * The pending reset launched by hidePositiveIn, kept so the next configureJobState call can
	 * cancel it.
	 */
	private var hideJob: Job? = null

	/**
	 * @param label indicator text
	 * @param positiveDuration time after which the indicator turns inactive. If zero indicator stays at same state
	 */
	fun configureJobState(label: String,
		positiveDuration: IDurationEx = STATIC_VISIBLE,
		scope: CoroutineScope,
		state: State = State.POSITIVE
	) {
		hideJob?.cancel()
		text = label
		setBackgroundResource(state.colorRes)
		// With 500 ms, the state colour shows now and turns to job_inactive after 500 ms unless
		// this method runs again first. The reset happens whatever state was passed, ACTIVE
		// included.
		if(positiveDuration.notZero) {
			hidePositiveIn(positiveDuration, scope)
		}
	}

	private fun hidePositiveIn(delay: IDurationEx, scope: CoroutineScope) {
		// The job belongs to the caller's scope, so cancelling that scope also drops the pending
		// reset.
		hideJob = scope.launchEx(
			delayed = delay.toDuration()
		) {
			setBackgroundResource(R.color.job_inactive)
		}
	}
}
