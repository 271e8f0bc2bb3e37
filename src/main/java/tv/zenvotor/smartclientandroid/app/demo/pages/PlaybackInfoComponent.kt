/*
 * Shows a live debug panel of ad playback and SDK internals by subscribing to many injected
 * observables and writing each new value into TextViews or JobStateIndicator widgets of one view.
 * onViewCreated must run first: it stores the view, shows or hides the widgets that apply only to
 * the instream or outstream use case, and registers every observer while keeping the callbacks
 * that undo each registration. Each update method launches its UI work on the injected main
 * coroutine scope, so widgets are touched only from coroutines of that scope. release runs the
 * stored callbacks and cancels that scope, which ends the component's use.
 */
package tv.zenvotor.smartclientandroid.app.demo.pages

import android.view.View
import android.widget.TextView
import dev.zieger.utils.coroutines.scope.MainCoroutineScope
import dev.zieger.utils.observable.IObservable2
import dev.zieger.utils.observable.Observable2
import dev.zieger.utils.time.base.times
import dev.zieger.utils.time.duration.IDurationEx
import dev.zieger.utils.time.duration.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.get
import org.koin.core.inject
import org.koin.core.qualifier.named
import tv.zenvotor.smartclientandroid.app.demo.R
import tv.zenvotor.smartclientandroid.app.demo.utils.asUnit
import tv.zenvotor.smartclientandroid.app.demo.utils.toGone
import tv.zenvotor.smartclientandroid.app.demo.utils.toVisible
import tv.zenvotor.smartclientandroid.lib.di.IKoinDi
import tv.zenvotor.smartclientandroid.lib.di.KoinDiCounter
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserverState
import tv.zenvotor.smartclientandroid.lib.smartcorefacade.Releasable
import tv.zenvotor.smartclientandroid.lib.utils.TrackerRecorder
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerEvent

/**
 * Delegating IKoinDi to di makes every get and inject below resolve from that container.
 */
internal class PlaybackInfoComponent(di: IKoinDi) :
	IKoinDi by di,
	Releasable {

	/**
	 * Resolved lazily on first use; because release cancels it, launches after release do not run.
	 */
	internal val mainScope: CoroutineScope by lazy { get<MainCoroutineScope>() }

	private val useCase: SxAdUseCase by inject()

	/**
	 * Both values are in milliseconds; updateVideoTimes divides them by 1000 to show seconds.
	 */
	internal val videoPosition: IObservable2<*, Long> by inject(qualifier = named("position"))
	internal val videoDuration: IObservable2<*, Long> by inject(qualifier = named("duration"))

	private val videoPositionToCore: IObservable2<*, Float> by inject(named("positionToCore"))
	private val videoDurationToCore: IObservable2<*, Float> by inject(named("durationToCore"))

	private val videoPositionFromCore: IObservable2<*, Float> by inject(named("positionFromCore"))
	private val videoDurationFromCore: IObservable2<*, Float> by inject(named("durationFromCore"))

	private val volumeToCore: IObservable2<*, Float> by inject(named("volumeToCore"))
	private val muteToCore: IObservable2<*, Boolean> by inject(named("muteToCore"))

	private val videoPlayerEvents: IObservable2<*, SxVideoPlayerEvent> by inject(named<SxVideoPlayerEvent>())
	private val publicAds: IObservable2<*, SxPublicAd> by inject(named<SxPublicAd>())
	private val eventTypes: IObservable2<*, SxEventType> by inject(named<SxEventType>())

	/**
	 * Only the OUTSTREAM use case resolves the real observable; otherwise a local Observable2
	 * fixed at INACTIVE is observed, so onViewCreated registers the same list for every use case.
	 */
	private val debugVisibilityObserverStates: IObservable2<*, VisibilityObserverState> by lazy {
		if (useCase == SxAdUseCase.OUTSTREAM)
			get(named<VisibilityObserverState>())
		else
			Observable2(VisibilityObserverState.INACTIVE)
	}

	private val timeUpdateCounter: IObservable2<*, Int> by inject(
		qualifier = named(
			"TimeUpdateCounter"
		)
	)

	private val eventRequesterCounter: IObservable2<*, Int> by inject(
		qualifier = named(
			"EventRequesterCounter"
		)
	)

	/**
	 * Only the INSTREAM use case resolves the real counter; otherwise a local Observable2 holding
	 * 0 is observed. The two sequencer fields below follow the same rule.
	 */
	private val checkJobCounter: IObservable2<*, Int> by lazy {
		if (useCase == SxAdUseCase.INSTREAM)
			get(qualifier = named("CheckJobCounter"))
		else
			Observable2(0)
	}

	private val debugSequencerState: IObservable2<*, InstreamState> by lazy {
		if (useCase == SxAdUseCase.INSTREAM)
			get(named<InstreamState>())
		else
			Observable2(InstreamState.Inactive)
	}
	private val debugSequenceEvent: IObservable2<*, InstreamEvent?> by lazy {
		if (useCase == SxAdUseCase.INSTREAM)
			get(named<InstreamEvent>())
		else
			Observable2(null)
	}

	private val trackerRecorder: TrackerRecorder by inject()

	private lateinit var view: View

	/**
	 * Holds the callbacks returned by observe and KoinDiCounter.update; it stays null until
	 * onViewCreated, so an earlier release skips unsubscribing.
	 */
	private var jobs: List<() -> Unit>? = null

	fun onViewCreated(view: View) {
		this.view = view

		// The visibility indicator belongs to non-instream use cases, while the check-job
		// indicator and sequencer labels below are shown only for INSTREAM.
		view.findViewById<JobStateIndicator>(R.id.visibility_indicator).run {
			if (useCase == SxAdUseCase.INSTREAM) toGone() else toVisible()
		}

		view.findViewById<JobStateIndicator>(R.id.check_job_state).run {
			if (useCase == SxAdUseCase.INSTREAM) toVisible() else toGone()
		}

		view.findViewById<TextView>(R.id.sequencer_state).run {
			if (useCase == SxAdUseCase.INSTREAM) toVisible() else toGone()
		}
		view.findViewById<TextView>(R.id.sequencer_event).run {
			if (useCase == SxAdUseCase.INSTREAM) toVisible() else toGone()
		}

		// The list order has no effect beyond the order in which release runs the callbacks.
		jobs = listOf(
			videoPosition.observe { updateVideoTimes(it, videoDuration.value) },
			videoDuration.observe { updateVideoTimes(videoPosition.value, it) },
			videoPositionToCore.observe { updateVideoTimesCore() },
			videoPositionFromCore.observe { updateVideoTimesCore() },
			volumeToCore.observe { updateVolumeAndMute() },
			muteToCore.observe { updateVolumeAndMute() },
			videoPlayerEvents.observe { updateVideoState(it.state) },
			publicAds.observe { updateAdData(it) },
			eventTypes.observe { updateEventData(it) },
			debugVisibilityObserverStates.observe { updateVisibilityObserverState(it) },
			timeUpdateCounter.observe { updateTimeUpdateIndicator(it) },
			eventRequesterCounter.observe { updateEventRequesterState(it) },
			checkJobCounter.observe { updateCheckJobStateIndicator(it) },
			debugSequencerState.observe { updateSequencerState(it) },
			debugSequenceEvent.observe { it?.also { event -> updateSequencerEvent(event) } },
			trackerRecorder.tagObservable.observe { tag ->
				mainScope.launch {
					// The safe call leaves nothing written if the view has no tracker_tag widget.
					view.findViewById<TextView>(R.id.tracker_tag)?.text = tag.toString()
				}
			},
			KoinDiCounter.update { created, released ->
				mainScope.launch {
					view.findViewById<TextView>(R.id.koin_di_counter)?.text = "DI: $created/$released"
				}
			}
		)
	}

	/**
	 * Example: position 12500 and duration -1 give 12.5 and -1.0; position -300 is shown as 0.0,
	 * and any duration below -1000 is shown as -1.0.
	 */
	internal fun updateVideoTimes(position: Long, duration: Long) {
		mainScope.launch {
			view.findViewById<TextView>(R.id.exo_times).run {
				text = view.context.getString(
					R.string.exo_times_label,
					(position / 1000f).coerceAtLeast(0f), (duration / 1000f).coerceAtLeast(-1f)
				)
			}
		}
			.asUnit()
	}

	/**
	 * Reads the current value of all four core observables whichever one fired; the two duration
	 * observables are not observed, so their changes appear only on the next position update.
	 */
	internal fun updateVideoTimesCore() {
		mainScope.launch {
			view.findViewById<TextView>(R.id.core_times).run {
				text = view.context.getString(
					R.string.core_times_label,
					videoPositionToCore.value,
					videoDurationToCore.value,
					videoPositionFromCore.value,
					videoDurationFromCore.value
				)
			}
		}
			.asUnit()
	}

	/**
	 * Fired by either the volume or the mute observer, it always shows both current values
	 * together.
	 */
	internal fun updateVolumeAndMute() {
		mainScope.launch {
			view.findViewById<TextView>(R.id.volume).run {
				text = view.context.getString(
					R.string.volume_label,
					volumeToCore.value,
					muteToCore.value
				)
			}
		}.asUnit()
	}

	internal fun updateVideoState(state: PlaybackState) {
		mainScope.launch {
			view.findViewById<TextView>(R.id.exo_state).run {
				text = view.context.getString(
					R.string.exo_state_label,
					state.name
				)
			}
		}.asUnit()
	}

	/**
	 * Writes only when the ad header and its type are non-null; otherwise the label keeps its
	 * previous text.
	 */
	internal fun updateAdData(ad: SxPublicAd) {
		mainScope.launch {
			view.context?.also { context ->
				ad.info.header?.type?.also { type ->
					view.findViewById<TextView>(R.id.latest_event_type_from_core).run {
						text = context.getString(
							R.string.event_type_label,
							type
						)
					}
				}
			}
		}.asUnit()
	}

	internal fun updateEventData(eventType: SxEventType?) {
		mainScope.launch {
			// TIME_UPDATE events are skipped, so the label keeps showing the latest non-periodic
			// event.
			if (eventType == SxEventType.TIME_UPDATE) return@launch

			view.findViewById<TextView>(R.id.latest_event_to_core).run {
				text = view.context.getString(
					R.string.event_label,
					eventType?.name
				)
			}
		}.asUnit()
	}

	internal fun updateTimeUpdateIndicator(count: Int) {
		mainScope.launch {
			// The interval is resolved on every call, and the indicator gets three times it, for
			// example 3 seconds for a 1 second interval.
			val timeUpdateInterval = get<IDurationEx>(qualifier = named("TIME_UPDATE_INTERVAL"))
			view.findViewById<JobStateIndicator>(R.id.time_update_send)
				.configureJobState("T: $count", timeUpdateInterval * 3, mainScope)
		}.asUnit()
	}

	internal fun updateEventRequesterState(count: Int) {
		mainScope.launch {
			val eventRequesterInterval =
				get<IDurationEx>(qualifier = named("EVENT_REQUESTER_INTERVAL"))
			view.findViewById<JobStateIndicator>(R.id.event_requester_state)
				.configureJobState("E: $count", eventRequesterInterval * 3, mainScope)
		}.asUnit()
	}

	internal fun updateVisibilityObserverState(state: VisibilityObserverState) {
		mainScope.launch {
			// Unlike the counter indicators, this one gets a zero duration and an explicit state
			// taken from the mapping below.
			view.findViewById<JobStateIndicator>(R.id.visibility_indicator).configureJobState(
				"V: $state",
				0.milliseconds,
				mainScope, when (state) {
					VisibilityObserverState.VISIBLE -> JobStateIndicator.Companion.State.POSITIVE
					VisibilityObserverState.INVISIBLE -> JobStateIndicator.Companion.State.ACTIVE
					VisibilityObserverState.INACTIVE -> JobStateIndicator.Companion.State.INACTIVE
				}
			)
		}.asUnit()
	}

	internal fun updateCheckJobStateIndicator(count: Int) {
		mainScope.launch {
			// This indicator gets the check interval unscaled, not multiplied by three as above.
			val interval = get<IDurationEx>(qualifier = named("SEQUENCER_CHECK_INTERVAL"))
			view.findViewById<JobStateIndicator>(R.id.check_job_state)
				.configureJobState("C: $count", interval, mainScope)
		}.asUnit()
	}

	/**
	 * Read and written only inside main scope coroutines; it is null until the first state
	 * arrives.
	 */
	private var prevState: InstreamState? = null

	internal fun updateSequencerState(state: InstreamState) {
		mainScope.launch {
			view.findViewById<TextView>(R.id.sequencer_state).run {
				// On the first state the previous part is an empty string, so only the new state
				// shows.
				text = view.context.getString(
					R.string.sequencer_state_output,
					prevState ?: "",
					state
				)
			}
			// Assigned after rendering so the label shows the move from the old state to the new
			// one.
			prevState = state
		}.asUnit()
	}

	/**
	 * The observer in onViewCreated filters out null events before calling this, so the nullable
	 * parameter gets only non-null values from there.
	 */
	internal fun updateSequencerEvent(event: InstreamEvent?) {
		mainScope.launch {
			view.findViewById<TextView>(R.id.sequencer_event).run {
				text = view.context.getString(
					R.string.sequencer_event_output,
					event
				)
			}
		}.asUnit()
	}

	override fun release() {
		// Unsubscribes first so no further updates are launched, then cancels coroutines still
		// queued on the scope.
		jobs?.forEach { it.invoke() }
		mainScope.cancel()
	}
}
