package closet.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.button2.AppIconButton
import app.image.AppAsyncImage
import app.image.ImageSource
import app.theme.AppTheme
import closet.ui2.ClosetGoodsEditRes

/** One image of [ImageGridEditor]: a remote url or a local file. */
sealed class GridImage {
    data class Url(val url: String) : GridImage()
    data class Local(val path: String) : GridImage()
}

/**
 * The goods edit page's cover grid (written from its call, as no file holds it): the images with a
 * delete icon each, and an add tile with the hints while fewer than [maxCount] are there. With
 * [draggable], an image held and dragged over another takes that one's place ([onMove] from, to).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ImageGridEditor(
    images: List<GridImage>,
    hints: List<String>,
    onImageClick: (Int) -> Unit,
    onAddClick: () -> Unit,
    onDeleteClick: (Int) -> Unit,
    maxCount: Int,
    draggable: Boolean,
    showDeleteIcon: Boolean,
    contentPadding: PaddingValues,
    onMove: (Int, Int) -> Unit,
) {
    val shape = RoundedCornerShape(4.dp)
    // Where each image tile lies in the row, the tile being dragged and how far it is from its place.
    val tileBounds = remember { mutableStateMapOf<Int, Rect>() }
    val draggedIndex = remember { mutableStateOf<Int?>(null) }
    val dragOffset = remember { mutableStateOf(Offset.Zero) }
    val currentOnMove = rememberUpdatedState(onMove)
    val imageCount = rememberUpdatedState(images.size)
    FlowRow(Modifier.padding(contentPadding)) {
        images.forEachIndexed { index, image ->
            val dragged = draggedIndex.value == index
            val dragModifier = if (!draggable) Modifier else Modifier.pointerInput(index) {
                detectDragGesturesAfterLongPress(
                    onDragStart = { draggedIndex.value = index; dragOffset.value = Offset.Zero },
                    onDrag = { change, amount ->
                        change.consume()
                        val from = draggedIndex.value ?: return@detectDragGesturesAfterLongPress
                        val fromBounds = tileBounds[from] ?: return@detectDragGesturesAfterLongPress
                        dragOffset.value += amount
                        val centre = fromBounds.center + dragOffset.value
                        // Over another image: the dragged one moves there and is measured from its new place.
                        val to = (0 until imageCount.value).firstOrNull { it != from && tileBounds[it]?.contains(centre) == true }
                        if (to != null) {
                            currentOnMove.value(from, to)
                            dragOffset.value += fromBounds.topLeft - tileBounds.getValue(to).topLeft
                            draggedIndex.value = to
                        }
                    },
                    onDragEnd = { draggedIndex.value = null },
                    onDragCancel = { draggedIndex.value = null },
                )
            }
            Box(
                // The drag is read outside the moved layer, so the finger's steps are not taken back by the tile's own move.
                Modifier.zIndex(if (dragged) 1f else 0f).onGloballyPositioned { tileBounds[index] = it.boundsInParent() }
                    .then(dragModifier)
                    .then(if (dragged) Modifier.graphicsLayer { translationX = dragOffset.value.x; translationY = dragOffset.value.y } else Modifier)
                    .padding(end = 8.dp, bottom = 8.dp).size(96.dp).clip(shape).clickable { onImageClick(index) }
            ) {
                val source = when (image) {
                    is GridImage.Url -> ImageSource.StaticThumbnailUrl(image.url)
                    is GridImage.Local -> ImageSource.LocalFile(image.path)
                }
                AppAsyncImage(source, Modifier.size(96.dp))
                if (showDeleteIcon) {
                    AppIconButton(
                        icon = ClosetGoodsEditRes.drawable.ic_delete,
                        modifier = Modifier.align(Alignment.TopEnd),
                        padding = PaddingValues(4.dp),
                        contentDescription = "删除",
                        onClick = { onDeleteClick(index) },
                    )
                }
            }
        }
        if (images.size < maxCount) {
            Box(
                Modifier.padding(end = 8.dp, bottom = 8.dp).size(96.dp).clip(shape)
                    .border(1.dp, MaterialTheme.colors.onSurface.copy(alpha = 0.12f), shape).clickable(onClick = onAddClick),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    hints.joinToString("\n"),
                    color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled),
                    style = AppTheme.text.caption,
                )
            }
        }
    }
}
