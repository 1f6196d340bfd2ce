package com.netease.huajia.ui.post

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import utils.pxToDp
import com.netease.huajia.utils.dpToPx
import app.image2.LoadingScene
import app.layout.GridLayout
import app.media3.FileType
import app.post.PostImageItem
import app.post.calculateScaledHeight
import com.netease.huajia.post.model.PostImage
import kotlin.math.min
import androidx.compose.foundation.layout.BoxScope

@Composable
fun BasePostImageLayout(
    imageData: List<PostImage>,
    size: IntSize,
    onImageClick: ((List<PostImage>, Int) -> Unit)?,
    onBlankClick: () -> Unit
) {
    val dpSize = DpSize(pxToDp(size.width), pxToDp(size.height))

    // Column count follows the image count: one image fills the row, four form a 2x2 square, any
    // other count wraps at three per row.
    val gridCount = when (imageData.size) {
        1 -> 1
        4 -> 2
        else -> 3
    }

    GridLayout(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onBlankClick),
        columns = gridCount,
        itemCount = imageData.size,
        spacing = 4.dp,
        itemContent = { index ->
            PostImageCell(
                imageData = imageData,
                size = dpSize,
                onImageClick = onImageClick,
                index = index
            )
        }
    )
}

@Composable
private fun BoxScope.PostImageCell(
    imageData: List<PostImage>,
    size: DpSize,
    onImageClick: ((List<PostImage>, Int) -> Unit)?,
    index: Int,
) {
    val multipleImageMode = imageData.size > 1

    val url = imageData[index].fileUrl
    // A missing type counts as not GIF, and the extension match ignores case.
    val isGIF = imageData[index].type?.endsWith(
        FileType.GIF.extension,
        ignoreCase = true
    ) ?: false
    // Grid cells request a fixed pixel size, a single image requests its own display size
    val imageRequestWidth: Int =
        if (multipleImageMode) 512 else (size.width.value * LocalDensity.current.density).toInt()
    // Multi-image cells request a fixed 512px square whatever their display size; a single image
    // requests its display size converted back to pixels.
    val imageRequestHeight: Int =
        if (multipleImageMode) 512 else (size.height.value * LocalDensity.current.density).toInt()

    PostImageItem(
        imageUrl = url,
        showPlayIcon = isGIF,
        packedSize = size,
        width = imageRequestWidth,
        height = imageRequestHeight,
        loadingScene = if (multipleImageMode) LoadingScene.POST_DETAIL_IMAGE_MULTIPLE else LoadingScene.POST_DETAIL_IMAGE_SINGLE,
        onClicked = { onImageClick?.invoke(imageData, index) }
    )
}

/**
 * Calculate the [PostImageItem] display size
 * For single image, calculate via [calculateScaledWidth] to ensure a valid aspect ratio.
 * For multiple images, return the size of one square grid cell.
 * @param context Context
 * @param imageList the post image data
 * @param fullSpreadWidth the width of the fully spread grid content
 * @param singleImageModeWidthMax the maximum width allowed for the image to expand in single image mode
 * @param singleImageModelAspectRatioMin min aspect ratio allowed in single image mode
 * @param singleImageModelAspectRatioMax max aspect ratio allowed in single image mode
 * @return width and height of the image display size
 * */
fun computeImageWidth(
    context: Context,
    imageList: List<PostImage>,
    fullSpreadWidth: Int,
    singleImageModeWidthMax: Int = dpToPx(480, context),
    singleImageModelAspectRatioMin: Float = 1 / 5f,
    singleImageModelAspectRatioMax: Float = 5 / 1f,
): IntSize {
    val spacing = dpToPx(4, context)

    val displayWidth: Int
    val displayHeight: Int

    // A single image without a usable width and height falls through to the grid cell size instead
    // of dividing by zero.
    if (imageList.size == 1) {
        val w = imageList[0].width ?: 0
        val h = imageList[0].height ?: 0
        if (w != 0 && h != 0) {
            // Single images never grow past the width cap even on wide screens.
            displayWidth = min(fullSpreadWidth, singleImageModeWidthMax)
            displayHeight = calculateScaledHeight(
                w, h,
                displayWidth, singleImageModelAspectRatioMin, singleImageModelAspectRatioMax
            )

            return IntSize(displayWidth, displayHeight)
        }
    }

    val columns = if (imageList.size == 4) 2 else 3
    // Spacing sits only between columns, so three columns on 1000px with 4dp at density 3 (12px)
    // give (1000 - 24) / 3 = 325px square cells.
    displayWidth = ((fullSpreadWidth - spacing * (columns - 1)) / columns)
    displayHeight = displayWidth

    return IntSize(displayWidth, displayHeight)
}
