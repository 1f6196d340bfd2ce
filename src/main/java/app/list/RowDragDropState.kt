/*
 * Lets the user reorder a horizontal LazyList by dragging one of its first dragItemCount items,
 * using x coordinates only. onDragStart picks the item under the pointer and records where it was
 * laid out, onDrag adds up the pointer movement, then either asks the caller to swap with a
 * neighbour through onMove or sends scroll amounts to autoScrollChannel, and onDragInterrupted
 * ends the gesture. Between these calls the UI reads getDropOffset to shift the dragged row. After
 * the drag ends it reads settleAnimatable to spring the dropped row back into its slot.
 */
package app.list

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class RowDragDropState(
    private val state: LazyListState,
    private val scope: CoroutineScope,
    private val layoutOffsetX: Float,
    private var dragItemCount: Int,
    private val onMove: (Int, Int) -> Unit,
) {
    /**
     * Index of the item being dragged, or null when no drag is active. onDrag moves it to the swap
     * target's index, so it follows the item through reorders.
     */
    private val dragItemIndex = mutableStateOf<Int?>(null)
    private val autoScrollChannel = Channel<Float>()
    private val dragOffset = mutableFloatStateOf(0f)
    /**
     * Despite its name, this holds the dragged item's layout offset at drag start, not an index.
     */
    private val dropIndex = mutableIntStateOf(0)
    private val dropTargetIndex = mutableStateOf<Int?>(null)
    private val settleAnimatable = Animatable(0f)

    fun getDragItemIndex(): Int? = dragItemIndex.value
    private val currentDragOffset: Float
        get() = dragOffset.floatValue
    private val dropIndexValue: Int
        get() = dropIndex.intValue
    private val draggedItem: LazyListItemInfo?
        get() =
            state.layoutInfo.visibleItemsInfo.firstOrNull { it.index == getDragItemIndex() }

    /**
     * Distance to draw the dragged item away from its current layout slot. It is the start offset
     * plus the accumulated drag minus where the item now sits. For example, an item started at 100
     * and dragged 30 while still laid out at 100 gives 30. After a swap re-lays it at 160, it
     * gives -30.
     */
    fun getDropOffset(): Float =
        draggedItem?.let { item -> dropIndexValue + currentDragOffset - item.offset } ?: 0f

    fun getDropTargetIndex(): Int? = dropTargetIndex.value

    fun getSettleAnimatable(): Animatable<Float, AnimationVector1D> = settleAnimatable

    fun getAutoScrollChannel(): Channel<Float> = autoScrollChannel

    fun onDragStart(offset: Offset) {
        // Moves the pointer x into the list's coordinate space before it is compared with item
        // offsets.
        val localOffset = offset.copy(x = offset.x - layoutOffsetX)

        state.layoutInfo.visibleItemsInfo
            .firstOrNull { item ->
                localOffset.x.toInt() in item.offset..(item.offset + item.size)
            }
            ?.takeIf { it.index < dragItemCount }
            ?.also {
                dragItemIndex.value = it.index
                dropIndex.intValue = it.offset
            }
    }

    fun onDrag(offset: Offset) {
        dragOffset.floatValue += offset.x

        val draggedItem = draggedItem ?: return

        // This equals the start offset plus the total drag, which is the row's visual position
        // rather than its layout position.
        val currentStart = draggedItem.offset + getDropOffset()
        val currentEnd = currentStart + draggedItem.size
        val currentCenter = currentStart + (currentEnd - currentStart) / 2

        // A swap target must be a different draggable item. The dragged item's centre must lie in
        // that item's second half, and the dragged item must stick out past one of its edges.
        val targetItem = state.layoutInfo.visibleItemsInfo.firstOrNull { item ->
            if (item.index >= dragItemCount) return@firstOrNull false
            currentCenter.toInt() in
                    (item.offset + item.size / 2)..(item.offset + item.size) &&
                    (currentStart < item.offset || currentEnd > item.offset + item.size) &&
                    draggedItem.index != item.index
        }

        if (targetItem == null) {
            // No swap target: scroll when the dragged item passes the viewport edge
            val scrollDelta = when {
                // The sign of the total drag picks the edge. Dragging right with the item ending
                // at 1100 and the viewport ending at 1080 gives 20.
                currentDragOffset > 0f ->
                    (currentEnd - state.layoutInfo.viewportEndOffset).coerceAtLeast(0f)
                currentDragOffset < 0f ->
                    (currentStart - state.layoutInfo.viewportStartOffset).coerceAtMost(0f)
                else -> 0f
            }

            if (scrollDelta != 0f) {
                // On this rendezvous channel, trySend succeeds only if a receiver is already
                // waiting, so scroll requests are not queued.
                autoScrollChannel.trySend(scrollDelta)
            }
            return
        }

        // Keep the list anchored when the first visible item takes part in the move
        if (draggedItem.index == state.firstVisibleItemIndex ||
            targetItem.index == state.firstVisibleItemIndex
        ) {
            scope.launch {
                state.scrollToItem(state.firstVisibleItemIndex, state.firstVisibleItemScrollOffset)
            }
        }

        onMove(draggedItem.index, targetItem.index)
        // Keeps tracking the same item at its new index, so the next getDropOffset is measured
        // against its new slot.
        dragItemIndex.value = targetItem.index
    }

    fun onDragInterrupted() {
        if (getDragItemIndex() != null) {
            dropTargetIndex.value = getDragItemIndex()
            // Read before the reset below, because getDropOffset returns 0 once dragItemIndex is
            // null.
            val dropOffset = getDropOffset()

            scope.launch {
                // Starts from where the row was drawn, so it animates from there to its slot
                // without a jump. dropTargetIndex stays set until the spring ends.
                settleAnimatable.snapTo(dropOffset)
                settleAnimatable.animateTo(
                    0f,
                    spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = 1f),
                )
                dropTargetIndex.value = null
            }
        }

        dragOffset.floatValue = 0f
        dragItemIndex.value = null
        dropIndex.intValue = 0
    }

    /**
     * Changes which indices can start a drag or act as swap targets.
     */
    fun setDragItemCount(dragItemCount: Int) {
        this.dragItemCount = dragItemCount
    }
}
