/*
 * Compose helpers for long-press drag reordering of rows in a lazy list. The pointer modifier
 * feeds gesture callbacks into a RowDragDropState, and DraggableItem reads that state's drag and
 * drop-target indices to pick how each row is drawn. rememberRowDragDropState keeps one state per
 * LazyListState and runs a loop that scrolls the list by each value the state sends on its
 * auto-scroll channel.
 */
package app.list

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.zIndex

@Composable
fun LazyItemScope.DraggableItem(rowDragDropState: RowDragDropState,index: Int, modifier: Modifier = Modifier,
                                content: @Composable (ColumnScope.(isDragging: Boolean) -> Unit)
)
{
    val isDragged = rowDragDropState.getDragItemIndex() == index
    // The dragged check comes first, so a row that is both the dragged row and the drop target is
    // drawn as dragged.
    val myModifier = when {
        // zIndex 1 draws the row above its neighbours, and the translation moves only its drawn
        // image, not its layout slot.
        isDragged -> Modifier
            .zIndex(1f)
            .graphicsLayer { applyGraphicsOffset(rowDragDropState) }

        rowDragDropState.getDropTargetIndex() == index ->
            Modifier
                .zIndex(1f)
                .graphicsLayer { applyGraphicsScale(rowDragDropState) }
        else -> Modifier.animateItem()
    }

    Column(
        modifier = modifier.then(myModifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
        ) {
        content(isDragged)
    }
}

private fun GraphicsLayerScope.applyGraphicsOffset(state: RowDragDropState)
{
    // For example, a drop offset of 40f draws the row 40 pixels to the right.
    translationX = state.getDropOffset()
}

// The drop target follows the settle animation horizontally
private fun GraphicsLayerScope.applyGraphicsScale(state: RowDragDropState)
{
    translationX = state.getSettleAnimatable().value
}

fun Modifier.dragAndDropModifier(dragDropState: RowDragDropState): Modifier
{
    // Keying pointerInput on the state restarts gesture detection when a different state is
    // passed.
    return this.then(Modifier.pointerInput(dragDropState)
    {
        // End and cancel both go to onDragInterrupted, so a finished drag and a cancelled drag are
        // handled alike.
        detectDragGesturesAfterLongPress( onDragStart = { offset -> dragDropState.onDragStart(offset) },
            onDragEnd = dragDropState::onDragInterrupted, onDragCancel = dragDropState::onDragInterrupted,
            onDrag = { change: PointerInputChange, dragAmount: Offset -> change.consume(); dragDropState.onDrag(dragAmount) } )
    })
}

@Composable
fun rememberRowDragDropState(lazyListState: LazyListState, edgeThreshold: Float, dragItemCount: Int, onMove: (indexFrom: Int, indexTo: Int) -> Unit): RowDragDropState
{
    val rowScope = rememberCoroutineScope()

    // Keyed only on lazyListState, so the edgeThreshold and onMove from the first composition are
    // kept; only the item count is refreshed below.
    val state = remember(lazyListState) {
            RowDragDropState(lazyListState, rowScope, edgeThreshold, dragItemCount, onMove)
        }

    state.setDragItemCount(dragItemCount)

    // Scrolls the list by every amount the state requests while dragging near an edge
    LaunchedEffect(state) {
        // receive suspends until a value arrives, and the loop ends only when the effect is
        // cancelled.
        while (true)
        {
            val speed = state.getAutoScrollChannel().receive()
            lazyListState.scrollBy(speed)
        }
    }
    return state
}
