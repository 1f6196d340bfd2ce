package album

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.launch

/**
 * Ties a polling state to the screen's lifecycle. A null state does nothing, pausing cancels the
 * running poll, and resuming restarts it with the attempt count kept. It restarts only if job is
 * still set, which happens when the earlier run was cancelled rather than finished.
 */
@Composable
public fun CharacterDetailPollingBlock(pollingState: CharacterDetailPollingState?) {
    if (pollingState == null) {
        return
    }
    val lifecycle = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so the observer is registered once and keeps the lifecycle and state from the
    // first composition.
    DisposableEffect(Unit) {
        // Polling pauses with the screen and resumes if it was started before
        val boomLifecycleObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                // Cancelling leaves job non-null, which is what the resume branch checks.
                pollingState.job?.cancel()
            }
            if (event == Lifecycle.Event.ON_RESUME) {
                scope.launch {
                    if (pollingState.job != null) {
                        pollingState.pollUntilUpdated(true)
                    }
                }
            }
        }
        lifecycle.lifecycle.addObserver(boomLifecycleObserver)
        onDispose {
            lifecycle.lifecycle.removeObserver(boomLifecycleObserver)
            pollingState.job?.cancel()
        }
    }
}
