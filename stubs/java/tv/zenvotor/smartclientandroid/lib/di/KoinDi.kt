// Stand-in for the video ad SDK, which is not in this repository: no ad server is behind it, and
// what it shows and publishes comes only from what the app hands it.
package tv.zenvotor.smartclientandroid.lib.di

import dev.zieger.utils.coroutines.scope.MainCoroutineScope
import dev.zieger.utils.log.Log
import dev.zieger.utils.observable.IObservable2
import dev.zieger.utils.observable.Observable2
import dev.zieger.utils.time.duration.IDurationEx
import dev.zieger.utils.time.duration.milliseconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase
import tv.zenvotor.smartclientandroid.lib.dto.SxEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamEvent
import tv.zenvotor.smartclientandroid.lib.dto.sequencer.InstreamState
import tv.zenvotor.smartclientandroid.lib.outstream.VisibilityObserverState
import tv.zenvotor.smartclientandroid.lib.utils.LogCache
import tv.zenvotor.smartclientandroid.lib.utils.TrackerRecorder
import tv.zenvotor.smartclientandroid.lib.video_player.PlaybackState
import tv.zenvotor.smartclientandroid.lib.video_player.SxVideoPlayerEvent

interface IKoinDi : KoinComponent {
    val loaded: Boolean
}

/** Calls back with how many DI containers were created and released so far. */
object KoinDiCounter {
    private val counts = Observable2(0 to 0)

    fun update(listener: (created: Int, released: Int) -> Unit): () -> Unit =
        counts.observe { listener(it.first, it.second) }

    internal fun count(created: Int = 0, released: Int = 0) {
        counts.value = counts.value.let { (c, r) -> c + created to r + released }
    }
}

class ConstantsDi {
    val koin = koinApplication {
        modules(module { single(named("OMID_VERSION")) { "1.3.0" } })
    }.koin
}

/**
 * The DI container of one ad view or sequencer, with all that it publishes; while its jobs run,
 * the time-update and event-requester counters count up each interval.
 */
open class KoinDi(useCase: SxAdUseCase) : IKoinDi {
    internal val scope = MainCoroutineScope()
    internal val position = Observable2(0L)
    internal val duration = Observable2(0L)
    internal val positionToCore = Observable2(0f)
    internal val durationToCore = Observable2(0f)
    internal val positionFromCore = Observable2(0f)
    internal val durationFromCore = Observable2(0f)
    internal val volumeToCore = Observable2(1f)
    internal val muteToCore = Observable2(false)
    internal val playerEvents = Observable2(SxVideoPlayerEvent(PlaybackState.IDLE))
    internal val publicAds = Observable2(SxPublicAd(type = null))
    internal val eventTypes = Observable2(SxEventType.INIT)
    internal val timeUpdateCounter = Observable2(0)
    internal val eventRequesterCounter = Observable2(0)
    internal val checkJobCounter = Observable2(0)
    internal val visibility = Observable2(VisibilityObserverState.INACTIVE)
    internal val instreamState = Observable2(InstreamState.Inactive)
    internal val instreamEvent = Observable2<InstreamEvent?>(null)
    internal val trackerRecorder = TrackerRecorder()
    internal val timeUpdateInterval = 250.milliseconds
    internal val eventRequesterInterval = 1000.milliseconds
    internal val sequencerCheckInterval = 500.milliseconds

    private val app = koinApplication {
        modules(module {
            factory { MainCoroutineScope() }
            single { useCase }
            single<IObservable2<*, Long>>(named("position")) { position }
            single<IObservable2<*, Long>>(named("duration")) { duration }
            single<IObservable2<*, Float>>(named("positionToCore")) { positionToCore }
            single<IObservable2<*, Float>>(named("durationToCore")) { durationToCore }
            single<IObservable2<*, Float>>(named("positionFromCore")) { positionFromCore }
            single<IObservable2<*, Float>>(named("durationFromCore")) { durationFromCore }
            single<IObservable2<*, Float>>(named("volumeToCore")) { volumeToCore }
            single<IObservable2<*, Boolean>>(named("muteToCore")) { muteToCore }
            single<IObservable2<*, SxVideoPlayerEvent>>(named<SxVideoPlayerEvent>()) { playerEvents }
            single<IObservable2<*, SxPublicAd>>(named<SxPublicAd>()) { publicAds }
            single<IObservable2<*, SxEventType>>(named<SxEventType>()) { eventTypes }
            single<IObservable2<*, Int>>(named("TimeUpdateCounter")) { timeUpdateCounter }
            single<IObservable2<*, Int>>(named("EventRequesterCounter")) { eventRequesterCounter }
            if (useCase == SxAdUseCase.INSTREAM) {
                single<IObservable2<*, Int>>(named("CheckJobCounter")) { checkJobCounter }
                single<IObservable2<*, InstreamState>>(named<InstreamState>()) { instreamState }
                single<IObservable2<*, InstreamEvent?>>(named<InstreamEvent>()) { instreamEvent }
            } else {
                single<IObservable2<*, VisibilityObserverState>>(named<VisibilityObserverState>()) { visibility }
            }
            single { trackerRecorder }
            single(named("TIME_UPDATE_INTERVAL")) { timeUpdateInterval }
            single(named("EVENT_REQUESTER_INTERVAL")) { eventRequesterInterval }
            single(named("SEQUENCER_CHECK_INTERVAL")) { sequencerCheckInterval }
        })
    }

    final override var loaded = true
        private set

    private var jobs = emptyList<Job>()

    init {
        LogCache
        KoinDiCounter.count(created = 1)
        Log.d("DI created for $useCase")
    }

    override fun getKoin() = app.koin

    internal fun startJobs() {
        if (jobs.isNotEmpty()) return
        jobs = listOf(
            every(timeUpdateInterval) {
                timeUpdateCounter.value++
                positionToCore.value = position.value / 1000f
                durationToCore.value = duration.value / 1000f
                eventTypes.value = SxEventType.TIME_UPDATE
            },
            every(eventRequesterInterval) { eventRequesterCounter.value++ },
        )
    }

    internal fun stopJobs() {
        jobs.forEach { it.cancel() }
        jobs = emptyList()
    }

    internal fun every(interval: IDurationEx, block: suspend () -> Unit) = scope.launch {
        while (isActive) {
            delay(interval.millis)
            block()
        }
    }

    /** Stops all jobs and closes the container. */
    internal fun releaseDi() {
        if (!loaded) return
        scope.cancel()
        loaded = false
        app.close()
        KoinDiCounter.count(released = 1)
        Log.d("DI released")
    }
}
