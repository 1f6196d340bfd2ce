package closet.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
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
 * delete icon each, and an add tile with the hints while fewer than [maxCount] are there. Moving
 * by drag is not offered ([draggable] and [onMove] are taken and left unused).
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
    @Suppress("UNUSED_PARAMETER") draggable: Boolean,
    showDeleteIcon: Boolean,
    contentPadding: PaddingValues,
    @Suppress("UNUSED_PARAMETER") onMove: (Int, Int) -> Unit,
) {
    val shape = RoundedCornerShape(4.dp)
    FlowRow(Modifier.padding(contentPadding)) {
        images.forEachIndexed { index, image ->
            Box(Modifier.padding(end = 8.dp, bottom = 8.dp).size(96.dp).clip(shape).clickable { onImageClick(index) }) {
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
