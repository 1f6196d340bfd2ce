package calendar

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.IntSize

// On press, maps the touch point into the date grid and remembers the index of a selectable date
internal suspend fun AwaitPointerEventScope.calendarDragInnerSuspend(
    offsetState: MutableState<Offset?>,
    dateLayouts: Map<Int, Pair<IntSize, Offset>>,
    dates: List<AppCalendarDate>,
    dragStartIndex: MutableState<Int>
) {
    // Already consumed downs are accepted too, so this still sees presses handled by other
    // modifiers.
    val event = awaitFirstDown(requireUnconsumed = false)
    val last = offsetState.value
    if (last != null) {
        // The stored offset shifts the touch point into grid coordinates; with no offset yet, the
        // press is ignored.
        val currentAt: Offset = event.position + last
        val idx = dateLayouts.indexAtOffset(currentAt)
        // A negative index means no cell was hit; unselectable dates leave the start index
        // unchanged.
        if (idx >= 0 && dates[idx].selectable) {
            dragStartIndex.value = idx
        }
    }
}
