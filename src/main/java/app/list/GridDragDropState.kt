/*
 * Tracks a drag-and-drop reorder in a LazyGrid. onDragStart hit-tests the touch against the
 * visible items, and onDrag accumulates movement and swaps when the item's centre lands on another
 * movable item. onDragInterrupted ends the drag, after which offsetAnimation springs the item's
 * translation back to zero while targetIndex marks it. getDraggedItemOffset gives the translation
 * to draw under the finger. When no swap happens and the item passes a viewport edge, scroll
 * distances are offered on autoScrollChannel for a collector to apply.
 */
package app.list

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.toOffset
import androidx.compose.ui.unit.toSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class GridDragDropState(
    private val state: LazyGridState,
    private val scope: CoroutineScope,
    private val canMove: (Int) -> Boolean,
    private val onMove: (Int, Int) -> Unit,
    private val onDragStart: () -> Unit,
    private val onDragFinish: () -> Unit,
    /**
     * Subtracted from the touch position when a drag starts
     */
    private val layoutOffsetX: Float,
    private val layoutOffsetY: Float,
) {
    /**
     * Null when no drag is active. After each swap it is set to the target index, so it follows
     * the item to its new position.
     */
    var draggedIndex by mutableStateOf<Int?>(null)
        private set

    private var dragStartOffset by mutableStateOf(Offset.Zero)

    private var dragCurrentOffset by mutableStateOf(Offset.Zero)

    /**
     * Index of the dropped item while its offset animates back to zero
     */
    var targetIndex by mutableStateOf<Int?>(null)
        private set

    val offsetAnimation = Animatable(Offset.Zero, Offset.VectorConverter)

    /**
     * Positive values mean scroll down and negative values mean scroll up. With the default
     * rendezvous capacity, trySend succeeds only when a receiver is already waiting; otherwise the
     * delta is dropped.
     */
    val autoScrollChannel = Channel<Float>()

    private fun findDraggedItem(): LazyGridItemInfo? {
        return state.layoutInfo.visibleItemsInfo.find { item ->
            draggedIndex == item.index
        }
    }

    private fun getItemEndOffset(item: LazyGridItemInfo): IntOffset {
        return item.offset + item.size
    }

    /**
     * Translation of the dragged item from its laid-out position
     */
    fun getDraggedItemOffset(): Offset {
        // The result is the grabbed item's starting offset plus the total drag, minus where the
        // layout now places it. Example: the item is grabbed at (0, 0) and dragged by (0, 150),
        // and a swap makes the layout place it at (0, 100). The translation is then (0, 50).
        val draggingItem = findDraggedItem() ?: return Offset.Zero
        val startOffset = dragCurrentOffset + dragStartOffset
        return startOffset - draggingItem.offset.toOffset()
    }

    /**
     * Gesture, autoscrolling
     */
    fun onDrag(offset: Offset) {
        dragStartOffset += offset
        val draggingItem = findDraggedItem() ?: return
        val startOffset = draggingItem.offset.toOffset() + getDraggedItemOffset()
        val endOffset = startOffset + draggingItem.size.toSize()
        // The swap test uses the centre of the item's drawn bounds. An item at (0, 0) of size
        // 100×100, translated by (30, 70), has its centre at (80, 120), which falls inside an item
        // laid out at y 100..200.
        val middleOffset = startOffset + (endOffset - startOffset) / 2f
        val targetItem = state.layoutInfo.visibleItemsInfo.find { item ->
            middleOffset.x.toInt() in item.offset.x..getItemEndOffset(item).x &&
                middleOffset.y.toInt() in item.offset.y..getItemEndOffset(item).y &&
                draggingItem.index != item.index
        }
        if (targetItem != null && canMove.invoke(targetItem.index)) {
            if (draggingItem.index == state.firstVisibleItemIndex || targetItem.index == state.firstVisibleItemIndex) {
                // Re-apply the current scroll position when the first visible item takes part in the move
                scope.launch {
                    state.scrollToItem(state.firstVisibleItemIndex, state.firstVisibleItemScrollOffset)
                }
            }
            onMove(draggingItem.index, targetItem.index)
            draggedIndex = targetItem.index
        } else {
            // Autoscroll is considered only when no swap happened. The sign of the total vertical
            // drag picks the direction, and the clamp keeps only the part of the item past the
            // edge. Example: dragging down with the item's bottom at 1050 and viewportEndOffset at
            // 1000 gives 50. If the bottom is still inside, delta is 0 and nothing is sent.
            val delta = if (dragStartOffset.y > 0) {
                (endOffset.y - state.layoutInfo.viewportEndOffset)
                    .coerceAtLeast(0f)
            } else if (dragStartOffset.y < 0) {
                (startOffset.y - state.layoutInfo.viewportStartOffset)
                    .coerceAtMost(0f)
            } else {
                0f
            }
            if (delta == 0f) return
            autoScrollChannel.trySend(delta)
        }
    }

    fun onDragInterrupted() {
        if (draggedIndex != null) {
            targetIndex = draggedIndex

            // Read before draggedIndex is cleared below, because getDraggedItemOffset returns zero
            // once no dragged item can be found.
            val dragOffset = getDraggedItemOffset()
            scope.launch {
                offsetAnimation.snapTo(dragOffset)
                offsetAnimation.animateTo(
                    Offset.Zero,
                    spring(
                        stiffness = Spring.StiffnessMediumLow,
                        visibilityThreshold = Offset.VisibilityThreshold
                    )
                )
                targetIndex = null
            }
        }
        dragStartOffset = Offset.Zero
        draggedIndex = null
        dragCurrentOffset = Offset.Zero
        onDragFinish()
    }

    fun onDragStart(offset: Offset) {
        // The callback fires before the hit test, so it runs even when the touch misses every item
        // or lands on one that canMove rejects.
        onDragStart.invoke()
        val grabbedOffset = offset - Offset(layoutOffsetX, layoutOffsetY)
        state.layoutInfo.visibleItemsInfo
            .find { item ->
                grabbedOffset.x.toInt() in item.offset.x..getItemEndOffset(item).x &&
                    grabbedOffset.y.toInt() in item.offset.y..getItemEndOffset(item).y
            }
            ?.also { item ->
                if (canMove.invoke(item.index)) {
                    draggedIndex = item.index
                    dragCurrentOffset = item.offset.toOffset()
                }
            }
    }
}
