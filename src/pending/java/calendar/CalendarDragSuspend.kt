/*
 * Opens a pointer event scope and waits for one press in it. When offsetState is set, that press
 * records the index of the touched selectable date in dragStartIndex.
 */
package calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

internal suspend fun calendarDragSuspend(
    scope: PointerInputScope,
    offsetState: MutableState<Offset?>,
    dateLayouts: Map<Int, Pair<IntSize, Offset>>,
    dates: List<AppCalendarDate>,
    dragStartIndex: MutableState<Int>
) {
    scope.awaitPointerEventScope {
        calendarDragInnerSuspend(offsetState, dateLayouts, dates, dragStartIndex)
    }
}
