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
    val scope = MainCoroutineScope()
    val position = Observable2(0L)
    val duration = Observable2(0L)
    val positionToCore = Observable2(0f)
    val durationToCore = Observable2(0f)
    val positionFromCore = Observable2(0f)
    val durationFromCore = Observable2(0f)
    val volumeToCore = Observable2(1f)
    val muteToCore = Observable2(false)
    val playerEvents = Observable2(SxVideoPlayerEvent(PlaybackState.IDLE))
    val publicAds = Observable2(SxPublicAd(type = null))
    val eventTypes = Observable2(SxEventType.INIT)
    val timeUpdateCounter = Observable2(0)
    val eventRequesterCounter = Observable2(0)
    val checkJobCounter = Observable2(0)
    val visibility = Observable2(VisibilityObserverState.INACTIVE)
    val instreamState = Observable2(InstreamState.Inactive)
    val instreamEvent = Observable2<InstreamEvent?>(null)
    val trackerRecorder = TrackerRecorder()
    val timeUpdateInterval = 250.milliseconds
    val eventRequesterInterval = 1000.milliseconds
    val sequencerCheckInterval = 500.milliseconds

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

    fun startJobs() {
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

    fun stopJobs() {
        jobs.forEach { it.cancel() }
        jobs = emptyList()
    }

    fun every(interval: IDurationEx, block: suspend () -> Unit) = scope.launch {
        while (isActive) {
            delay(interval.millis)
            block()
        }
    }

    /** Stops all jobs and closes the container. */
    fun releaseDi() {
        if (!loaded) return
        scope.cancel()
        loaded = false
        app.close()
        KoinDiCounter.count(released = 1)
        Log.d("DI released")
    }
}
