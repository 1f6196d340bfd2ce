/*
 * Ties image transform status polling to the host lifecycle while this block is in composition. On
 * entering composition it registers one lifecycle observer. ON_PAUSE cancels the state's polling
 * job, and ON_RESUME relaunches polling in the remembered coroutine scope. Leaving composition
 * removes the observer and cancels the job.
 */
package media.download

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ImageTransformPollingBlock(
    state: ImageTransformPollingState?,
) {
    // A null state renders nothing and registers no observer, so no polling is tied to the
    // lifecycle.
    if (state == null) return
    val lifecycleOwner = LocalLifecycleOwner.current
    val coroutineScope = rememberCoroutineScope()
    // Keyed on Unit, so the observer is registered once per entry into composition, and later
    // changes to state or lifecycle owner do not re-register it.
    DisposableEffect(Unit) {
        observeLifecycle(
            lifecycleOwner,
            state,
            coroutineScope,
            this,
        )
    }
}

private fun observeLifecycle(
    lifecycleOwner: LifecycleOwner,
    state: ImageTransformPollingState,
    coroutineScope: CoroutineScope,
    disposableEffectScope: DisposableEffectScope,
): DisposableEffectResult {
    val observer =
        LifecycleEventObserver { _, event ->
            onLifecycleEvent(state, coroutineScope, event)
        }
    // Lifecycle replays events up to the current state to a new observer, so a block composed
    // while already resumed gets ON_RESUME right away.
    lifecycleOwner.lifecycle.addObserver(observer)
    return object : DisposableEffectResult {
        override fun dispose() {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // The job is cancelled as well as the observer removed, so polling does not outlive
            // the block.
            state.pollingJob?.cancel()
        }
    }
}

private fun onLifecycleEvent(
    state: ImageTransformPollingState,
    coroutineScope: CoroutineScope,
    event: Lifecycle.Event,
) {
    // Pausing cancels the job but leaves the reference set; the resume branch restarts it.
    if (event == Lifecycle.Event.ON_PAUSE) {
        state.pollingJob?.cancel()
    }
    if (event == Lifecycle.Event.ON_RESUME) {
        // On resume polling of the still pending images is restarted inside the remembered scope,
        // which is cancelled when the block leaves composition.
        coroutineScope.launch {
            // Resume only relaunches polling when a job reference exists; with a null job the
            // launched coroutine does nothing.
            if (state.pollingJob != null) {
                state.asyncPollingToUpdateImagesStatus(null)
            }
        }
    }
}
