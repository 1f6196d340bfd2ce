/*
 * Lays out picked media (images, audio and character cards) as a square-celled grid with an
 * optional trailing add tile, and lets the user reorder cells by dragging. AppImageAdder decides
 * the cell count, draws each ImageSource2 with a type-specific item, and, when drag is active,
 * wraps each item in DraggableComponent. DraggableComponent adds the finger movement to a single
 * offset state that all cells share. AppImageAdder's onDrag turns that offset into a target index,
 * reports it through onGridMove and moves the selection to it. clampedDragOffset then rebases the
 * offset so the lifted item stays under the finger in its new cell.
 */
package app.image

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.layout.GridLayout
import app.res.R
import app.theme.AppTheme
import app.widget.DrawableIconButton
import coil.compose.rememberAsyncImagePainter
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Square, bordered, clickable tile with the add icon, an optional hint below it and optional
 * caller content at the bottom; all three are centred in a column.
 */
@Composable
fun ImageAddButton(
    text: AnnotatedString?,
    backgroundColor: Color = Color.Transparent,
    borderColor: Color = AppTheme.colors.border.normal,
    iconTint: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alphas.secondary),
    content: (@Composable () -> Unit)? = null,
    onClicked: () -> Unit,
) {
    // The 4dp top and end padding matches the inset that the media items use to leave room for
    // their corner delete button, so this tile lines up with its neighbours.
    Column(
        modifier = Modifier
            .padding(top = 4.dp, end = 4.dp)
            .fillMaxWidth()
            .aspectRatio(1f)
            .clip(RoundedCornerShape(4.dp))
            .border(1.dp, borderColor, RoundedCornerShape(4.dp))
            .background(backgroundColor)
            .clickable(onClick = onClicked),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_image_add),
            contentDescription = null,
            tint = iconTint,
        )
        // A null or empty hint leaves out the Text, so the icon stays vertically centred on its
        // own.
        if (text != null && text.isNotEmpty()) {
            Text(
                text = text,
                modifier = Modifier.padding(start = 0.dp, top = 6.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alphas.hint),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.bodySmall,
            )
        }
        content?.invoke()
    }
}

/**
 * Reads the drag direction from the sign of each axis; zero counts as LEFT and UP, because only a
 * strictly positive value selects RIGHT or DOWN.
 */
private fun dragDirection(draggedItemOffset: IntOffset): Pair<HorizontalSide, ScrollDirection> {
    val currentDir = if (draggedItemOffset.x > 0) HorizontalSide.RIGHT else HorizontalSide.LEFT
    val scrollDir = if (draggedItemOffset.y > 0) ScrollDirection.DOWN else ScrollDirection.UP
    return currentDir to scrollDir
}

// Re-expresses the drag offset relative to the item's new cell after it has been moved.
private fun clampedDragOffset(
    dragDirectionHorizontal: HorizontalSide?,
    dragHorizontalSize: Int,
    dragDirectionVertical: ScrollDirection?,
    dragVerticalSize: Int,
    draggedItemOffset: IntOffset,
    draggedItemSize: IntSize,
): IntOffset {
    // A null direction gives a sign of 0, but the two blocks below are skipped for a null
    // direction anyway.
    val signX = when (dragDirectionHorizontal) {
        null -> 0
        HorizontalSide.LEFT -> -1
        HorizontalSide.RIGHT -> 1
    }
    val signY = when (dragDirectionVertical) {
        null -> 0
        ScrollDirection.UP -> -1
        ScrollDirection.DOWN -> 1
    }

    var newOffset = draggedItemOffset
    // Runs only when the item moved at least one column; otherwise the x offset is kept as the
    // finger left it.
    if (dragHorizontalSize > 0 && dragDirectionHorizontal != null) {
        var xOff = abs(newOffset.x)
        val width = draggedItemSize.width
        // Example with a cell width of 100 moved one column right: at x = 60 the width exceeds the
        // offset, so x becomes -(100 - 60) = -40, which keeps the item 60px right of its old cell.
        // At x = 130 the loop brings xOff down to 30, so x becomes 30 from the new cell.
        val x = if (width > xOff) {
            -abs(width - abs(newOffset.x)) * signX
        } else {
            // Takes away whole cell widths until the remainder is at most half a cell, so the
            // result is the offset left over past the cell boundaries crossed.
            while (width / 2 < xOff) {
                xOff -= width
            }
            xOff * signX
        }
        newOffset = IntOffset(x, newOffset.y)
    }

    // The same rebasing as for x, done on the y axis with the cell height when at least one row
    // was crossed.
    if (dragVerticalSize > 0 && dragDirectionVertical != null) {
        var yOff = abs(newOffset.y)
        val height = draggedItemSize.height
        val y = if (height > abs(newOffset.y)) {
            -abs(height - abs(newOffset.y)) * signY
        } else {
            while (height / 2 < yOff) {
                yOff -= height
            }
            yOff * signY
        }
        return IntOffset(newOffset.x, y)
    }
    return newOffset
}

/**
 * Media grid with an optional add tile. Drag reordering is wired only when systemImageSelected is
 * true; otherwise each cell just renders its item. Clicks on an item go to onIndexClick, and its
 * delete button goes to onIndexSelected.
 */
@Composable
fun AppImageAdder(
    imageList: List<ImageSource2>,
    modifier: Modifier = Modifier,
    labels: List<String> = emptyList(),
    hint: AnnotatedString? = null,
    addButtonContent: (@Composable () -> Unit)? = null,
    onIndexClick: (Int) -> Unit = { },
    showAddButton: Boolean = true,
    onEmptyClick: () -> Unit = { },
    onIndexSelected: (Int) -> Unit = { },
    maxCount: Int = Int.MAX_VALUE,
    spacing: Dp = 8.dp,
    columns: Int = 3,
    systemImageSelected: Boolean = false,
    dragEnabled: Boolean = true,
    showSelection: Boolean = dragEnabled,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    addButtonPreview: @Composable () -> Unit = {
        ImageAddButton(
            text = hint,
            content = addButtonContent,
            onClicked = onEmptyClick,
        )
    },
    onGridMove: (Int, Int) -> Unit = { _, _ -> },
    extraItem: (@Composable BoxScope.(index: Int) -> Unit)? = null,
) {
    // Null before any drag, the cell index while a drag is active, and -1 once a drag has ended or
    // been cancelled.
    var selectedIndex by remember { mutableStateOf<Int?>(null) }
    // Derived row of the dragged cell, for example index 4 with 3 columns gives row 1; -1 and null
    // pass through unchanged.
    val selectedRow by remember {
        derivedStateOf { if (selectedIndex == -1) -1 else selectedIndex?.div(columns) }
    }
    // One offset is shared by every cell; DraggableComponent applies it only to the cell whose
    // index equals selectedIndex.
    val draggedItemOffset = remember { mutableStateOf<IntOffset?>(null) }
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val layoutDirection = LocalLayoutDirection.current
    // Cell size in dp taken from the full screen width. For example, a 360dp screen with 16dp
    // padding on each side, 8dp spacing and 3 columns gives (360 - 32 - 16) / 3 = 104dp.
    val itemWidth =
        (screenWidth - contentPadding.calculateLeftPadding(layoutDirection) - contentPadding.calculateRightPadding(layoutDirection) - spacing * (columns - 1)) / columns
    // Starts from the caller's flag and is recreated when that flag changes; the effect below then
    // sets it from the list itself.
    val containsSystemImage = remember(systemImageSelected) { mutableStateOf(systemImageSelected) }

    // Set to true when any URL image in the current list has isSystemImage == true, and recomputed
    // whenever the list changes.
    LaunchedEffect(imageList) {
        containsSystemImage.value = imageList.any { it is ImageSource2.ImageUrlSource && it.isSystemImage == true }
    }

    // With maxCount 9, a list of 9 or more shows exactly 9 cells and no add tile; a list of 5 with
    // showAddButton shows 6 cells, the last being the add tile.
    val itemCount = if (imageList.size >= maxCount) {
        maxCount
    } else {
        if (showAddButton) imageList.size + 1 else imageList.size
    }

    // The two lambdas give 1f for the row and the cell being dragged and 0f for all others.
    GridLayout(
        modifier.background(backgroundColor).padding(contentPadding),
        columns,
        itemCount,
        spacing,
        { row -> if (row == selectedRow) 1f else 0f },
        { index -> if (index == selectedIndex) 1f else 0f },
    ) { index ->
        val showAddBtn = showAddButton && imageList.size < maxCount
        // The add tile can only be the cell just past the last image, and it exists only while the
        // list is below maxCount, which matches how itemCount was computed.
        if (index == imageList.size && showAddBtn) {
            addButtonPreview()
        } else {
            val image = imageList[index]
            val itemContent = @Composable {
                when (image) {
                    is ImageSource2.CharacterCardSource -> CharacterCardItem(
                        image,
                        onDelete = { onIndexSelected(index) },
                        onClick = { onIndexClick(index) },
                    )

                    is ImageSource2.AudioFileSource, is ImageSource2.AudioUrlSource -> AudioAdderItem(
                        label = if (index < labels.size) labels[index] else null,
                        onDelete = { onIndexSelected(index) },
                        onClick = { onIndexClick(index) },
                    )

                    is ImageSource2.ImageUrlSource, is ImageSource2.ImageFileSource -> {
                        // Narrows the type again to choose between URL and file images; the empty
                        // branches for the other types are there only to keep the when exhaustive.
                        when (image) {
                            is ImageSource2.ImageUrlSource -> UrlImageAdderItem(
                                Modifier.aspectRatio(1f),
                                imageWidth = itemWidth,
                                imageHeight = itemWidth,
                                source = image,
                                label = if (index < labels.size) labels[index] else null,
                                isSelected = if (index == 0) showSelection else dragEnabled,
                                onDelete = { onIndexSelected(index) },
                                onReplace = { onIndexClick(index) },
                            ) {
                                // Gives the caller's extra content the item's BoxScope and its
                                // index, so it can be placed inside the cell.
                                extraItem?.invoke(this, index)
                            }

                            is ImageSource2.ImageFileSource -> {
                                // Coil loads the local file path with a crop scale, so images that
                                // are not square fill the square cell.
                                val painter = rememberAsyncImagePainter(
                                    model = image.filePath,
                                    contentScale = ContentScale.Crop,
                                )
                                FileImageAdderItem(
                                    painter,
                                    label = if (index < labels.size) labels[index] else null,
                                    isSelected = if (index == 0) showSelection else dragEnabled,
                                    contentScale = ContentScale.Crop,
                                    onDelete = { onIndexSelected(index) },
                                    onReplace = { onIndexClick(index) },
                                ) {
                                    extraItem?.invoke(this, index)
                                }
                            }

                            is ImageSource2.CharacterCardSource,
                            is ImageSource2.AudioFileSource,
                            is ImageSource2.AudioUrlSource -> {
                            }
                        }
                    }
                }
            }
            // Without systemImageSelected, the cell is drawn without a drag wrapper, so no gesture
            // handling is attached.
            if (!systemImageSelected) {
                itemContent()
                return@GridLayout
            }

            val context = LocalContext.current
            // showToast cancels any toast it showed before, so repeated blocked drags replace the
            // message instead of queueing it.
            var toast: Toast? = null
            val showToast = {
                toast?.cancel()
                toast = Toast.makeText(context, context.getString(R.string.image_drag_unavailable), Toast.LENGTH_LONG)
                toast!!.show()
            }
            // Offset at the last accepted move, used as the base for the slop check so that each
            // further move needs fresh movement.
            var lastOffset by remember { mutableStateOf(IntOffset.Zero) }
            // The gesture handler keeps the onDrag lambda from its first composition, so the list
            // size is read through updated state to stay current.
            val currentItemCount by rememberUpdatedState(imageList.size)
            // one dp in pixels
            val touchSlop = LocalDensity.current.density * 1
            // Maps the null 'never dragged' state to -1, so that no cell matches and none is
            // lifted.
            val draggingItemIndex = selectedIndex ?: -1

            DraggableComponent(
                draggingIndex = draggingItemIndex,
                index = index,
                dragOffset = draggedItemOffset,
                onDrag = onDrag@{ size ->
                    val offset = draggedItemOffset.value!!
                    val currentIndex = selectedIndex!!
                    // When the list holds a system image, each drag event shows the toast and
                    // moves nothing.
                    if (containsSystemImage.value) {
                        showToast()
                        return@onDrag
                    }
                    // wait until the drag has moved past the touch slop on either axis since the last move
                    if (abs(offset.x - lastOffset.x) < touchSlop && abs(abs(offset.y - lastOffset.y)) < touchSlop) {
                        return@onDrag
                    }
                    // Rounds the horizontal cell count, with exactly half a cell rounding down:
                    // for a width of 100, x = 60 gives ceil(0.1) = 1, x = 150 gives ceil(1.0) = 1
                    // and x = 160 gives 2. The result is capped at columns - 1.
                    val movedColumns = ceil((abs(offset.x.toFloat() / size.width) - 0.5f).coerceAtLeast(0f)).toInt()
                        .coerceAtMost(columns - 1)
                    // Rows are rounded the same way and capped at the number of rows the list
                    // fills, for example ceil(7 / 3) = 3.
                    val movedRows = ceil((abs(offset.y.toFloat()) / size.height - 0.5f).coerceAtLeast(0f)).toInt()
                        .coerceAtMost(ceil(currentItemCount * 1f / columns).toInt())
                    val (currentDir, scrollDir) = dragDirection(offset)
                    val signX = when (currentDir) {
                        HorizontalSide.LEFT -> -1
                        HorizontalSide.RIGHT -> 1
                    }
                    val signY = when (scrollDir) {
                        ScrollDirection.UP -> -1
                        ScrollDirection.DOWN -> 1
                    }

                    // The index is computed on the flat list. For example, with 3 columns, a cell
                    // of 100 and index 1 dragged by (120, -10), this gives 1 + 1 + 0 = 2; dragging
                    // right from the last column lands in the next row's first cell.
                    val newMovedIndex = signX * movedColumns + currentIndex + columns * movedRows * signY
                    // The upper bound is the last image, so an item can never be dropped onto the
                    // add tile or past the list.
                    if (newMovedIndex in 0..currentItemCount - 1) {
                        // A target equal to the current index means the rounding found no move,
                        // and the offset is left as it is.
                        if (currentIndex == newMovedIndex) return@onDrag

                        onGridMove(currentIndex, newMovedIndex)
                        selectedIndex = newMovedIndex
                        // Rebases the offset onto the new cell: in the example above, (120, -10)
                        // becomes (20, -10), and this also becomes the new slop base.
                        draggedItemOffset.value =
                            clampedDragOffset(currentDir, movedColumns, scrollDir, movedRows, offset, size)
                        lastOffset = draggedItemOffset.value!!
                    }
                },
                onDragStart = {
                    selectedIndex = index
                    draggedItemOffset.value = IntOffset.Zero
                },
                onDragEnd = {
                    selectedIndex = -1
                    draggedItemOffset.value = IntOffset.Zero
                },
            ) {
                itemContent()
            }
        }
    }
}

/**
 * Square audio tile showing a centred audio icon and an optional top-left label; clicking the tile
 * calls onClick, and the corner button calls onDelete unless showDelete is false.
 */
@Composable
private fun AudioAdderItem(
    modifier: Modifier = Modifier,
    label: String? = null,
    showDelete: Boolean = true,
    onDelete: () -> Unit = { },
    onClick: () -> Unit,
) {
    Box(modifier = modifier.fillMaxWidth().aspectRatio(1f)) {
        // The inset card leaves 4dp at the top and end, where the delete button overlaps the
        // corner.
        Box(
            modifier = Modifier
                .padding(top = 4.dp, end = 4.dp)
                .fillMaxSize()
                .clip(RoundedCornerShape(4.dp))
                .background(AppTheme.colors.background.card)
                .border(1.dp, AppTheme.colors.border.normal, RoundedCornerShape(4.dp))
                .clickable(onClick = onClick),
            propagateMinConstraints = true,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_audio),
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center),
                contentScale = ContentScale.None,
            )
            if (label != null) {
                Text(
                    text = label,
                    modifier = Modifier
                        .background(
                            AppTheme.colors.labelBackground,
                            RoundedCornerShape(topStart = 4.dp, bottomEnd = 4.dp),
                        )
                        .align(Alignment.TopStart)
                        .padding(horizontal = 5.dp, vertical = 1.5.dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = AppTheme.typography.labelSmall,
                )
            }
        }
        // Drawn after the card in the outer Box, so it sits above the card at the top-end corner.
        if (showDelete) {
            DrawableIconButton(
                R.drawable.ic_image_delete,
                Modifier.align(Alignment.TopEnd),
                contentPadding = PaddingValues(0.dp),
                onClick = onDelete,
            )
        }
    }
}

/**
 * Character card tile: a square network image with the card name on a one-line overlay strip along
 * the bottom, plus a delete button that is always shown.
 */
@Composable
private fun CharacterCardItem(
    characterCard: ImageSource2.CharacterCardSource,
    modifier: Modifier = Modifier,
    onDelete: () -> Unit = { },
    onClick: () -> Unit,
) {
    Box(modifier = modifier) {
        Box(
            modifier = Modifier
                .padding(top = 4.dp, end = 4.dp)
                .clip(RoundedCornerShape(4.dp))
                .clickable(onClick = onClick),
        ) {
            // The square aspect ratio comes from the image, because this Box sets no size of its
            // own.
            NetworkImage(characterCard.imageUrl, Modifier.fillMaxWidth().aspectRatio(1f))
            // Long names are cut to one line with an ellipsis, so the strip never covers more of
            // the image.
            Text(
                text = characterCard.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.background.overlay)
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = AppTheme.colors.textOnDark.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.bodySmall,
            )
        }
        DrawableIconButton(
            R.drawable.ic_image_delete,
            Modifier.align(Alignment.TopEnd),
            contentPadding = PaddingValues(0.dp),
            onClick = onDelete,
        )
    }
}

/**
 * Wraps one grid cell so that it can be dragged. Pointer deltas are added into the shared
 * dragOffset, and only the cell whose index equals draggingIndex is shifted, enlarged to 1.1x and
 * drawn above the others.
 */
@Composable
private fun DraggableComponent(
    draggingIndex: Int,
    index: Int,
    dragOffset: MutableState<IntOffset?>,
    onDrag: (IntSize) -> Unit = { },
    onDragStart: () -> Unit = { },
    onDragEnd: () -> Unit = { },
    content: @Composable BoxScope.() -> Unit,
) {
    // The measured cell size, passed to onDrag so that the caller can convert pixels into cells.
    var itemSize by remember { mutableStateOf(IntSize.Zero) }
    Box(
        modifier = Modifier
            .offset {
                // Reads the offset in the layout-phase lambda, so the dragged cell's position
                // follows the state, and other cells ignore the shared value.
                if (draggingIndex == index) dragOffset.value ?: IntOffset.Zero else IntOffset.Zero
            }
            .scale(if (draggingIndex == index) 1.1f else 1f)
            .zIndex(if (draggingIndex != index) 0f else 1f)
            .onSizeChanged { itemSize = it }
            .pointerInput(Unit) {
                // The detector is keyed on Unit, so it keeps the callbacks from the first
                // composition; a cancelled drag calls the same handler as a finished one and
                // resets the selection.
                detectDragGestures(
                    onDragStart = { onDragStart() },
                    onDragEnd = { onDragEnd() },
                    onDragCancel = { onDragEnd() },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        dragOffset.value = IntOffset(
                            dragAmount.x.roundToInt() + (dragOffset.value?.x ?: 0),
                            dragAmount.y.roundToInt() + (dragOffset.value?.y ?: 0),
                        )
                        onDrag(itemSize)
                    },
                )
            },
    ) {
        // The item's own content, drawn inside the moving Box.
        content()
    }
}
