package app.interaction

import android.os.SystemClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

/** Wraps a click handler so that taps closer than half a second to the last handled one are ignored; the first tap always passes. */
@Composable
fun rememberThrottledClick(onClick: () -> Unit): () -> Unit {
    val currentOnClick = rememberUpdatedState(onClick)
    return remember {
        var lastClickTime = -500L
        {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClickTime >= 500L) {
                lastClickTime = now
                currentOnClick.value()
            }
        }
    }
}
