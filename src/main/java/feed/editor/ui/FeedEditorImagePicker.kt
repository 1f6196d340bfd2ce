/*
 * Shows the chosen images as a horizontal row of cropped thumbnails that can be reordered by
 * dragging, each with a remove badge, plus an add tile at the end while there is room. The LazyRow
 * and the drag-drop state share one LazyListState, so drags caught by the row's modifier can be
 * matched to items and reported through onImagesMoved. The composable keeps no list of its own:
 * clicks, removals and moves go back to the caller by index, and the row changes only when the
 * caller passes new images.
 */
package feed.editor.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import compose.withAlpha
import app.interaction.clickableHuajia
import app.list.DraggableItem
import app.list.dragAndDropModifier
import app.list.rememberRowDragDropState
import com.netease.huajia.R
import app.media2.MediaSelection
import app.theme.AppTheme

// 定义画廊组件，用于展示所有图片缩略图列表，并处理拖动排序逻辑
val itemSize = 78.dp
val itemShape = RoundedCornerShape(4.dp)

@Composable
fun FeedEditorImagePicker(
    images: List<MediaSelection>,
    maxCount: Int,
    onImageClicked: (index: Int) -> Unit,
    onAddImageClicked: () -> Unit,
    onImageRemoved: (index: Int) -> Unit,
    onImagesMoved: (fromIndex: Int, toIndex: Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val listState = androidx.compose.foundation.lazy.rememberLazyListState()
    // Drags are counted over the images alone; the add tile, when shown, sits at index
    // images.size, one past this count.
    val dragDropState = rememberRowDragDropState(
        lazyListState = listState,
        edgeThreshold = 0f,
        dragItemCount = images.size,
        onMove = onImagesMoved,
    )

    LazyRow(
        modifier = modifier
            .padding(horizontal = 12.dp, vertical = 16.dp)
            .dragAndDropModifier(dragDropState),
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each selection is its own key, so LazyRow does not allow two equal selections in the
        // list.
        itemsIndexed(
            items = images,
            key = { _, media -> media },
            contentType = { _, _ -> null },
        ) { index, image ->
            DraggableItem(
                rowDragDropState = dragDropState,
                index = index,
            ) { isDragging ->
                val data = image.media?.url ?: image.localMedia?.filePath
                // The remote URL comes first and the local file path is the fallback; if both are
                // missing, the model is null.
                val selectImageModifier = Modifier
                    .size(itemSize)
                    .clip(itemShape)
                    .scale(if (isDragging) 1.1f else 1f)
                    .clickableHuajia("") { onImageClicked(index) }
                Box {
                    AsyncImage(
                        model = data,
                        contentDescription = null,
                        modifier = selectImageModifier,
                        contentScale = ContentScale.Crop,
                    )
                    // The remove badge is drawn after the image, so it sits on top, and it is
                    // shifted 4dp right and 4dp up so that it overlaps the corner.
                    Icon(
                        painter = painterResource(R.drawable.ic_image_remove),
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .align(Alignment.TopEnd)
                            .offset(x = 4.dp, y = (-4).dp)
                            .clickableHuajia("") { onImageRemoved(index) },
                        tint = Color.Gray,
                    )
                }
            }
        }
        // With maxCount 9, the add tile shows for 0 to 8 images and is hidden at 9; if maxCount is
        // 0 or less, it never shows.
        if (images.size < maxCount) {
            item {
                Box(
                    modifier = Modifier
                        .size(itemSize)
                        .clip(itemShape)
                        .border(1.dp, MaterialTheme.colors.onSurface.withAlpha(0.12f), itemShape)
                        .clickableHuajia("", onClick = onAddImageClicked),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_image_add),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
                    )
                }
            }
        }
    }
}
