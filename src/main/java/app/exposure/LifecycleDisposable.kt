/*
 * Ends lifecycle-based duration tracking when its effect is disposed: it stops observing lifecycle
 * events, then closes any still-open duration.
 */
package app.exposure

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val durationReported: MutableState<Boolean>,
    private val onDuration: (Long) -> Unit,
    private val startTime: MutableState<Long?>,
    private val tag: String
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
        // Does nothing unless a start time is set and nothing was reported yet; stays under 300 ms
        // are consumed without a callback.
        durationReported.notifyDuration(startTime, onDuration, tag, "onDispose \u515c\u5e95")
    }
}
