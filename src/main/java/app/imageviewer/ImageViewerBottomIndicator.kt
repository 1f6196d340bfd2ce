/*
 * Draws a scrollable row of thumbnails for a list of ImageViewerLauncher.ImageData and keeps the
 * caller's chosen item framed and in view. The caller owns the selection: it passes selectedIndex
 * in and receives clicked positions through onImageClicked, so the highlight moves only when the
 * caller updates selectedIndex. Each item is either a placeholder, when preview is off, or a
 * picture from ImageBlock. A picture item may also carry a video duration overlay and a title
 * label. ImageBlock picks its picture source in a fixed order: the video first frame, then the
 * url, then the local file.
 */
package app.imageviewer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.composable.custom.VideoTag
import app.image.AppAsyncImage
import app.image.ImageSource
import app.image.Thumbnail as thumbnail
import app.image2.ImageUrlBuilder
import app.interaction.clickableHuajia as appClickable
import app.route.ImageViewerLauncher
import theme.ThemeTokens as AppTheme
import app.image.quality.currentImageQuality
import modifier.paddingDp
import com.netease.huajia.R
import scroll.scrollToIndex
import kotlin.math.roundToInt

/**
 * Shared by all three ImageBlock branches so every thumbnail is cropped the same way into its
 * square.
 */
private val thumbnailContentScale = ContentScale.Crop

// Horizontal strip of thumbnails; the selected one gets a border and is scrolled into view.
@Composable
fun ImageViewerBottomIndicator(
    imageDataList: List<ImageViewerLauncher.ImageData>,
    selectedIndex: Int,
    showVideoTag: Boolean,
    onImageClicked: (position: Int) -> Unit,
) {
    // Remembered across recompositions so the scroll position survives; LaunchedEffect below
    // drives it.
    val listState = rememberLazyListState()

    //auto scroll to target position
    LaunchedEffect(selectedIndex) {
        // -1 is treated as "nothing selected", so no scroll happens. Because the effect is keyed
        // on selectedIndex, a new index cancels any scroll still running and starts a new one.
        if (selectedIndex != -1) {
            listState.scrollToIndex(selectedIndex)
        }
    }

    LazyRow(
        Modifier.fillMaxWidth()
            .background(Color.Black.copy(alpha = 0.5F))
            .padding(12.dp),
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Items are keyed only by position. The same index is used for the border check and passed
        // to onImageClicked.
        items(imageDataList.size) { index ->
            val imageSize = 56.dp
            val itemSelectedBorderWidth = 2.dp
            // The corner radius reuses the 2 dp border width. Clipping comes before the clickable,
            // so the touch area follows the rounded shape.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(itemSelectedBorderWidth))
                    .appClickable("") { onImageClicked(index) }
                    .then(
                        if (index == selectedIndex)
                            Modifier.border(itemSelectedBorderWidth, MaterialTheme.colorScheme.primary)
                        else Modifier
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                val imageData = imageDataList[index]

                // Non-previewable items get only the placeholder. They still keep the click
                // handler and the selection border from the outer Box.
                if (!imageData.canPreview) {
                    //show placeholder when image preview is disabled
                    Box(
                        Modifier
                            .background(AppTheme.colors.fill.placeholder)
                            ,
                        contentAlignment = Alignment.TopStart,
                        propagateMinConstraints = false
                    ) {
                        // Sized to imageSize like the real thumbnails, with paddingDp(14) applied
                        // inside that size, so the row height does not change.
                        Image(
                            painter = painterResource(R.drawable.ic_image_placeholder),
                            contentDescription = null,
                            modifier = Modifier.size(imageSize)
                                .paddingDp(14),
                        )
                    }
                    // Leaves this item's content early, so the image, video tag and title are
                    // skipped for placeholders.
                    return@items
                }

                // A missing mediaKind counts as not a video.
                val isVideo = imageData.mediaKind?.isVideo() ?: false
                ImageBlock(
                    imageData = imageData,
                    size = imageSize,
                    isVideo = isVideo,
                    showVideoTag = showVideoTag,
                )
                // Uses the same condition as ImageBlock's first-frame branch. The tag spans the
                // full imageSize square and is drawn after the image, so it sits on top of it.
                if (showVideoTag && isVideo) {
                    VideoTag(
                        duration = imageData.videoDurationMillis,
                        textSize = 10.sp,
                        height = 12.dp,
                        modifier = Modifier
                            .size(imageSize)
                    )
                }

                //title label
                val indicatorTitleValue = imageData.indicatorTitleText
                // A null or blank title hides the whole label, including the icon, even when
                // indicatorTitleRes is set.
                if (indicatorTitleValue != null &&
                    !indicatorTitleValue.isBlank()
                ) {
                    Row(
                        Modifier.background(
                            color = AppTheme.colors.fill.label,
                            shape = RoundedCornerShape(bottomEnd = 2.dp),
                        )
                            .padding(horizontal = 4.dp, vertical = 2.dp),
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The icon appears only when a resource is given; otherwise the label
                        // shows text alone.
                        imageData.indicatorTitleRes?.let { res ->
                            Icon(
                                painter = painterResource(res),
                                contentDescription = "",
                                modifier = Modifier.size(10.dp),
                                tint = Color.Gray
                            )
                        }

                        Text(
                            text = indicatorTitleValue,
                            color = AppTheme.colors.text.label,
                            style = AppTheme.text.caption
                        )
                    }
                }
            }
        }
    }
}

// Shows the first video frame, a sized network thumbnail or a local file, whichever applies.
@Composable
private fun ImageBlock(
    imageData: ImageViewerLauncher.ImageData,
    size: Dp,
    isVideo: Boolean,
    showVideoTag: Boolean,
    modifier: Modifier = Modifier,
) {
    // A video shows its first frame only when showVideoTag is also true. Otherwise it falls
    // through to the url or file branches like any image.
    if (showVideoTag && isVideo) {
        VideoFirstFrameImage(
            imageData = imageData,
            modifier = Modifier
                .size(size),
            contentScale = thumbnailContentScale,
        )
        return
    }
    // A url wins over a file when both are set. If neither is set, nothing is drawn, and the item
    // is just the clickable Box with its border.
    if (imageData.url != null) {
        // The size argument is four times the dp value; for the 56 dp used here, 4 × 56 = 224.
        val imageUrl = ImageUrlBuilder.buildSizedUrl(
            imageData.url!!,//raw url
            null,
            null,
            1f,
            1f,
            1f,
            (4 * size.value).roundToInt(),
            null,
            currentImageQuality(),
        )
        // Size comes from width and defaultHeight rather than the modifier, unlike the file
        // branch, which applies size through the modifier.
        thumbnail(
            url = imageUrl,
            defaultHeight = size,
            width = size,
            modifier = modifier,
            contentScale = thumbnailContentScale,
            loadingAlignment = Alignment.TopCenter,
        )
        return
    }
    if (imageData.file != null) {
        // Only the file's path is passed on; the image is loaded from local storage through
        // ImageSource.LocalFile.
        AppAsyncImage(
            source = ImageSource.LocalFile(imageData.file!!.path),
            modifier = modifier.size(size),
            contentScale = thumbnailContentScale,
            loadingAlignment = Alignment.TopCenter,
        )
    }
}
