package app.batch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.stateIn

object Flows {
    /**
     * Convert any flow to hot state flow, regardless whether upstream supports StateFlow behavior, or not.
     * The initial value of the state flow is taken from [getLatestValue].
     *
     * `upstreamReplays == true`: the upstream is turned into a state flow directly.
     *
     * **NOTE:** for `upstreamReplays == false`, until the upstream emits or [unbufferedCompensationTimeout]
     * (default 1 second) has passed, the value from [getLatestValue] is sent with a doubling delay starting at 16 ms.
     * If the delay grows beyond [unbufferedCompensationTimeout] * 2 first, an [IllegalStateException] is thrown
     * when [throwIfStuck] is `true`.
     */
    fun <T> flowToStateFlow(
        scope: CoroutineScope,
        upstreamFlow: Flow<T>,
        upstreamReplays: Boolean,
        unbufferedCompensationTimeout: Long = 1000L,
        throwIfStuck: Boolean,
        getLatestValue: () -> T,
    ): StateFlow<T> =
        if (upstreamReplays) upstreamFlow.stateIn(scope, SharingStarted.Eagerly, getLatestValue())
        else {
            // One-thread dispatcher, so the repeater, the timer and the collector all read and
            // write `alive` without running at the same time.
            val coroutineContext = Dispatchers.Default.limitedParallelism(1)
            val innerFlow = channelFlow<T> {
                var alive = false

                // Keep sending the latest value until the upstream starts emitting
                launch(coroutineContext) {
                    // Sends go out at about 0, 16, 48, 112, 240, 496 and 1008 ms; with the default
                    // 1000 ms timeout the timer has set `alive` by the last check.
                    var delayValue = 16L
                    while (true) {
                        if (alive) {
                            return@launch
                        }

                        val value = getLatestValue()
                        send(value)
                        delay(delayValue)
                        // Doubling from 16 gives 2048 after seven sends, which is the first value
                        // over 2 × 1000 and ends the loop.
                        delayValue += delayValue
                        if (delayValue > (unbufferedCompensationTimeout * 2)) break
                    }

                    if (throwIfStuck) {
                        throw IllegalStateException("Unable to start the collector from the upstream")
                    }
                }

                withContext(coroutineContext) {
                    launch(coroutineContext) {
                        // Stops the repeater after the timeout even if the upstream never emits.
                        delay(unbufferedCompensationTimeout)
                        alive = true
                    }
                    upstreamFlow.collect {
                        // Set before sending so the repeater stops once real values arrive.
                        alive = true
                        send(it)
                    }
                }
            }
            // Conflation keeps only the newest value, so repeated sends never back up behind the
            // collector.
            innerFlow.conflate().stateIn(scope, SharingStarted.Eagerly, getLatestValue())
        }
}
