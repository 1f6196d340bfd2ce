package app.exposure

import android.os.SystemClock
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.delay

/**
 * Observes how much of this node is visible in the window, for analytics:
 * 1) Exposure callback fires once the visible fraction rises to [threshold] and stays there for [stayDuration] ms
 * 2) Duration is reported at most once, guarded by a consumed flag
 * 3) Duration tracking runs from the first exposure to the next invisible state, app pause,
 *    disposal or [maxDurationMs]; stays shorter than 300 ms are dropped
 *
 * Note: state only persists within this composition; resetting on route change is up to the caller.
 */
@Composable
fun Modifier.exposeObserver(
    threshold: Float = 0.5f,
    stayDuration: Long = 300L,
    onExposed: (() -> Unit)? = null,
    onDuration: ((Long) -> Unit)? = null,
    maxDurationMs: Long = 30_000L,
    tag: String = ""
): Modifier {
    // Shared visibility fraction state
    val visibleFraction = remember { mutableFloatStateOf(0f) }
    // Latest fraction, read again after the stay delay
    val latestFraction = rememberUpdatedState(getFractionValue(visibleFraction))
    // Fraction seen by the previous exposure check
    val lastFraction = remember { mutableFloatStateOf(0f) }

    // Exposure: when the fraction rises to threshold, wait stayDuration and fire if still visible
    if (onExposed != null) {
        // Keyed on the fraction, so every layout pass that changes it cancels a pending stay delay
        // and starts a new check.
        LaunchedEffect(getFractionValue(visibleFraction)) {
            val wasVisible = isFractionVisible(threshold, lastFraction)
            val isVisible = isFractionVisible(threshold, visibleFraction)
            // Only a rise from below to at-or-above threshold starts the stay wait; staying
            // visible, staying hidden or dropping just records the fraction.
            if (wasVisible == isVisible || !isVisible) {
                setFractionValue(lastFraction, getFractionValue(visibleFraction))
                return@LaunchedEffect
            }
            // If the fraction changes during this delay the effect is cancelled and onExposed does
            // not fire for this attempt.
            delay(stayDuration)
            // Reads the updated state rather than the captured key, so a drop below threshold
            // during the wait suppresses the callback.
            if (readFractionValue(latestFraction) >= threshold) {
                onExposed()
            }
            setFractionValue(lastFraction, getFractionValue(visibleFraction))
        }
    }

    // Duration: counts from first exposure -> next invisible (with lifecycle & view detach safety)
    if (onDuration != null) {
        val context = LocalView.current
        val lifecycleOwner = LocalLifecycleOwner.current
        val startTime = remember { mutableStateOf<Long?>(null) }
        val durationReported = remember { mutableStateOf(false) }
        val isAppVisible = remember { mutableStateOf(true) }
        // True only while the fraction is at or above threshold and the lifecycle is resumed; a
        // pause ends exposure even when fully on screen.
        val isExposedNow = remember { derivedStateOf { isFractionVisible(threshold, visibleFraction) && isVisibleFlag(isAppVisible) } }

        // Lifecycle -> app visibility
        DisposableEffect(lifecycleOwner) {
            // Returns a disposable that also finalizes any running duration when the lifecycle
            // owner changes or the node leaves composition.
            observeLifecycle(
                owner = lifecycleOwner,
                tag = tag,
                isAppVisible = isAppVisible,
                durationReported = durationReported,
                onDuration = onDuration,
                startTime = startTime
            )
        }

        // AttachStateChange -> if detached, reset visibility fraction and finalize duration
        DisposableEffect(context) {
            // A detach drops the fraction to 0, which flips isExposedNow and finalizes the
            // duration through the transition effect below.
            observeViewAttach(
                view = context,
                tag = tag,
                visibleFraction = visibleFraction
            )
        }

        // Exposure transitions to start/stop duration
        LaunchedEffect(isExposed(isExposedNow)) {
            if (isExposed(isExposedNow)) {
                // Once reported, durationReported stays true, so a later re-exposure never starts
                // a second measurement in this composition.
                if (getStartTime(startTime) == null && !isFlagSet(durationReported)) {
                    startTime.setStartTime(SystemClock.elapsedRealtime())
                }
            } else if (getStartTime(startTime) != null && !isFlagSet(durationReported)) {
                // The reason distinguishes app pause from a visibility drop; it is passed along
                // with the tag but onDuration only receives the time.
                val reason = if (!isVisibleFlag(isAppVisible)) "\u5e94\u7528\u5207\u540e\u53f0" else "\u53ef\u89c1\u6027\u964d\u81f3${(getFractionValue(visibleFraction) * 100).toInt()}%"
                durationReported.notifyDuration(startTime, onDuration, tag, reason)
            }
        }

        // Force finalize duration after maxDurationMs
        LaunchedEffect(getStartTime(startTime), isExposed(isExposedNow)) {
            val start = getStartTime(startTime)
            if (start != null && isExposed(isExposedNow)) {
                delay(maxDurationMs)
                // Compares against the captured start so a measurement that ended and restarted
                // during the delay is not cut short.
                if (getStartTime(startTime) == start && !isFlagSet(durationReported)) {
                    durationReported.notifyDuration(startTime, onDuration, tag, "\u8fbe\u5230\u6700\u5927\u65f6\u95f4${maxDurationMs / 1000}\u79d2")
                }
            }
        }
    }

    return this.onGloballyPositioned { coordinates ->
        updateVisibleFraction(visibleFraction, coordinates)
    }
}

private fun observeLifecycle(
    owner: LifecycleOwner,
    tag: String,
    isAppVisible: MutableState<Boolean>,
    durationReported: MutableState<Boolean>,
    onDuration: (Long) -> Unit,
    startTime: MutableState<Long?>
): DisposableEffectResult {
    val observer = LifecycleEventObserver { _, event ->
        val visible = when (event) {
            Lifecycle.Event.ON_RESUME -> true
            // Other events keep the current flag, so only resume and pause toggle app visibility.
            Lifecycle.Event.ON_PAUSE -> false
            else -> isVisibleFlag(isAppVisible)
        }
        setVisibleFlag(isAppVisible, visible)
    }
    owner.lifecycle.addObserver(observer)
    return LifecycleDisposable(owner, observer, durationReported, onDuration, startTime, tag)
}

private fun observeViewAttach(
    view: View,
    tag: String,
    visibleFraction: MutableFloatState
): DisposableEffectResult {
    val attachStateListener = AttachStateListener(tag, visibleFraction)
    view.addOnAttachStateChangeListener(attachStateListener)
    return ViewDisposable(view, attachStateListener)
}

// Unclipped bounds of the node in window coordinates
private fun LayoutCoordinates.fullBoundsInWindow(): Rect {
    // Uses position plus size instead of boundsInWindow so the denominator is the full node, not
    // its clipped part.
    val position = positionInWindow()
    return Rect(position.x, position.y, position.x + size.width, position.y + size.height)
}

private fun updateVisibleFraction(visibleFraction: MutableFloatState, coordinates: LayoutCoordinates) {
    if (!coordinates.isAttached) return
    val bounds = coordinates.fullBoundsInWindow()
    // Zero-sized nodes count as invisible; writing only on change avoids needless state
    // invalidations.
    if (bounds.isEmpty) {
        if (getFractionValue(visibleFraction) != 0f) {
            setFractionValue(visibleFraction, 0f)
        }
        return
    }
    val visibleBounds = coordinates.boundsInWindow()
    // Example: a 100x200 node clipped to 100x50 gives 5000 / 20000 = 0.25.
    val totalArea = (bounds.right - bounds.left) * (bounds.bottom - bounds.top)
    val visibleArea = if (visibleBounds.isEmpty) 0f else
        (visibleBounds.right - visibleBounds.left) * (visibleBounds.bottom - visibleBounds.top)
    setFractionValue(visibleFraction, if (totalArea > 0f) visibleArea / totalArea else 0f)
}

// State accessors
private fun getFractionValue(state: MutableFloatState): Float {
    return state.floatValue
}
internal fun setFractionValue(state: MutableFloatState, value: Float) {
    state.floatValue = value
}
private fun readFractionValue(state: State<Float>): Float {
    return state.value
}

private fun getStartTime(state: MutableState<Long?>): Long? {
    return state.value
}
private fun MutableState<Long?>.setStartTime(value: Long?) {
    this.value = value
}

private fun isFlagSet(flag: MutableState<Boolean>): Boolean {
    return flag.value
}
private fun setFlagValue(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

private fun isVisibleFlag(flag: MutableState<Boolean>): Boolean {
    return flag.value
}
private fun setVisibleFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

private fun isFractionVisible(threshold: Float, visibleFraction: MutableFloatState): Boolean {
    return getFractionValue(visibleFraction) >= threshold
}

private fun isExposed(state: State<Boolean>): Boolean {
    return state.value
}

// Reports the elapsed time once; stays shorter than 300 ms are consumed but not reported
internal fun MutableState<Boolean>.notifyDuration(
    startTime: MutableState<Long?>,
    onDuration: (Long) -> Unit,
    tag: String,
    reason: String
) {
    val start = getStartTime(startTime)
    // Setting the flag and clearing startTime before the callback makes repeated calls from
    // dispose, detach or the cap no-ops.
    if (start != null && !isFlagSet(this)) {
        val duration = SystemClock.elapsedRealtime() - start
        setFlagValue(this, true)
        startTime.setStartTime(null)
        // Example: a 250 ms stay is marked reported but onDuration is not called, so it is dropped
        // for good.
        if (duration >= 300L) {
            onDuration(duration)
        }
    }
}
