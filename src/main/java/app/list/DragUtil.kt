/*
 * Connects Compose lazy lists and grids to drag-and-drop state objects so items can be reordered
 * by long-press dragging. The remember functions build a ListDragDropState or GridDragDropState
 * and launch a loop that turns the state's scroll requests into scrollBy calls on the lazy state.
 * The gesture modifiers feed drag start, movement and end into that same state. DraggableItem
 * reads the state's indices to lift and translate the dragged and target items, so a container
 * needs both the modifier and DraggableItem around each item.
 */
package app.list

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.zIndex

/**
 * Builds a GridDragDropState for gridState and starts the coroutine that applies its scroll
 * requests; the state is rebuilt only when gridState changes.
 */
@Composable
fun rememberGridDragDropState(
    gridState: LazyGridState,
    onMove: (Int, Int) -> Unit,
    startThreshold: Float,
    endThreshold: Float,
    canDrag: (Int) -> Boolean = { true },
    onDragStarted: () -> Unit = {},
    onDragStopped: () -> Unit = {},
): GridDragDropState {
    // Passed to the state; this scope is cancelled when the call leaves the composition.
    val scope = rememberCoroutineScope()
    val state = remember(gridState) {
        GridDragDropState(
            gridState,
            scope,
            canDrag,
            onMove,
            onDragStarted,
            onDragStopped,
            startThreshold,
            endThreshold,
        )
    }
    // Scrolls the grid by every amount the drag state requests while dragging near an edge.
    LaunchedEffect(state) {
        // Runs until the effect is cancelled; receive suspends until an amount arrives, and
        // scrollBy suspends until it is applied, so requests are handled one at a time in order.
        while (true) {
            val diff = state.autoScrollChannel.receive()
            gridState.scrollBy(diff)
        }
    }
    return state
}

/**
 * Builds a ListDragDropState for lazyListState, passing defaultCount through as layoutOffsetY.
 */
@Composable
fun rememberListDragDropState(
    lazyListState: LazyListState,
    defaultCount: Float,
    onMove: (Int, Int) -> Unit,
): ListDragDropState {
    val scope = rememberCoroutineScope()
    val state = remember(lazyListState) {
        ListDragDropState(
            listState = lazyListState,
            scope = scope,
            layoutOffsetY = defaultCount,
            onMove = onMove,
        )
    }
    // Scrolls the list by every amount the drag state requests while dragging near an edge.
    LaunchedEffect(state) {
        // collect does not return on its own, so this keeps scrolling by each emitted amount until
        // the effect is cancelled.
        state.dragOffset.collect { diff ->
            lazyListState.scrollBy(diff)
        }
    }
    return state
}

/**
 * Wraps one list item so its placement follows the drag; content receives true only when index
 * equals currentIndex.
 */
@Composable
fun LazyItemScope.DraggableItem(
    dragDropState: ListDragDropState,
    index: Int,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.(isDragging: Boolean) -> Unit,
) {
    val dragging = dragDropState.currentIndex == index
    Column(
        modifier = modifier.then(when{
            // zIndex 1 draws the moving item above its neighbours, and reading the offset inside
            // the graphicsLayer block updates the translation at draw time without recomposing the
            // content.
            dragging -> Modifier
                .zIndex(1f)
                .graphicsLayer { applyListDragOffset(dragDropState) }
            // The item at targetIndex is also raised and moved by animatedOffset; all other items
            // animate placement changes with fades turned off.
            dragDropState.targetIndex == index -> Modifier
                .zIndex(1f)
                .graphicsLayer { applyListItemOffset(dragDropState) }
            else -> Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null)
        }),
        content = {
            content(dragging)
        },
    )
}

/**
 * Grid version of DraggableItem, keyed on draggedIndex and translating on both axes.
 */
@Composable
fun LazyGridItemScope.DraggableItem(
    dragDropState: GridDragDropState,
    index: Int,
    modifier: Modifier = Modifier,
    content: @Composable (isDragging: Boolean) -> Unit,
) {
    val dragging = dragDropState.draggedIndex == index
    // propagateMinConstraints passes the Box's minimum size to content so it fills the cell the
    // grid assigns.
    Box(
        modifier = modifier then when{
            dragging -> Modifier
                .zIndex(1f)
                .graphicsLayer { applyGridDragOffset(dragDropState) }
            dragDropState.targetIndex == index -> Modifier
                .zIndex(1f)
                .graphicsLayer { applyGridItemOffset(dragDropState) }
            else -> Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null)
        },
        propagateMinConstraints = true,
        content = {
            content(dragging)
        },
    )
}

/**
 * Moves the dragged grid item by the state's current drag offset on x and y.
 */
private fun GraphicsLayerScope.applyGridDragOffset(state: GridDragDropState) {
    translationX = state.getDraggedItemOffset().x
    translationY = state.getDraggedItemOffset().y
}

private fun GraphicsLayerScope.applyGridItemOffset(state: GridDragDropState) {
    translationX = state.offsetAnimation.value.x
    translationY = state.offsetAnimation.value.y
}

private fun GraphicsLayerScope.applyListDragOffset(state: ListDragDropState) {
    translationY = state.targetOffset
}

private fun GraphicsLayerScope.applyListItemOffset(state: ListDragDropState) {
    translationY = state.animatedOffset.value
}

/**
 * Adds a size to an offset to get a rectangle's opposite corner, e.g. IntOffset(10, 20) +
 * IntSize(5, 8) gives IntOffset(15, 28).
 */
internal operator fun IntOffset.plus(size: IntSize): IntOffset = IntOffset(x + size.width, y + size.height)

internal operator fun Offset.plus(size: Size): Offset = Offset(x + size.width, y + size.height)

/**
 * pointerInput restarts the detector whenever dragDropState changes.
 */
fun Modifier.gridDragGestures(
    dragDropState: GridDragDropState,
): Modifier = then(
    Modifier.pointerInput(dragDropState) {
        // Dragging begins only after a long press, so plain swipes still scroll; consuming each
        // change keeps parents from also handling it, and both end and cancel go to
        // onDragInterrupted.
        detectDragGesturesAfterLongPress(
            onDragStart = { offset -> dragDropState.onDragStart(offset) },
            onDrag = { change, offset ->
                change.consume()
                dragDropState.onDrag(offset = offset)
            },
            onDragEnd = { dragDropState.onDragInterrupted() },
            onDragCancel = { dragDropState.onDragInterrupted() },
        )
    }
)

/**
 * Same gesture wiring as gridDragGestures, forwarding to a ListDragDropState.
 */
fun Modifier.listDragGestures(
    dragDropState: ListDragDropState,
): Modifier = then(
    Modifier.pointerInput(dragDropState) {
        detectDragGesturesAfterLongPress(
            onDragStart = { offset -> dragDropState.onDragStart(offset) },
            onDrag = { change, offset ->
                change.consume()
                dragDropState.onDrag(offset = offset)
            },
            onDragEnd = { dragDropState.onDragInterrupted() },
            onDragCancel = { dragDropState.onDragInterrupted() },
        )
    }
)
