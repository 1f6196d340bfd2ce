/*
 * Renders one media entry of a lazy list as a full-width cropped image card. The image request
 * uses the fixed width and a height scaled from the media's stored dimensions; index must be
 * within items.
 */
package ralvotro.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.image.bigGridCard
import app.image2.ImageUrlBuilder
import preview.isInComposePreviewMode
import com.netease.huajia.media_manager.model.Media

class MediaItemContent(
    private val items: List<Media>,
    private val width: Int
) {
    @Composable
    fun content(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val imageWidth = item.imageWidth
        val imageHeight = item.imageHeight
        // Keep the image's aspect ratio at the given width when both sizes are known
        val calculatedHeight = if (imageWidth != null && imageHeight != null && imageWidth != 0 && imageHeight != 0) {
            (width.toFloat() * imageHeight.toFloat() / imageWidth.toFloat()).toInt()
        } else {
            // Missing or zero dimensions fall back to a square request, which also avoids dividing
            // by zero.
            width
        }
        val url = ImageUrlBuilder.buildUrlWithQuality(
            originalUrl = item.url,
            targetWidth = width,
            targetHeight = calculatedHeight,
            quality = null,
            isComposePreview = isInComposePreviewMode()
        )
        bigGridCard(
            null,
            Modifier.fillMaxWidth(),
            cornerRadius = 0.dp,
            contentScale = ContentScale.Crop,
            alignment = Alignment.TopCenter,
            url = url
        )
    }
}
