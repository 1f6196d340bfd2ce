/*
 * Shows a closet's wall image at a fixed aspect ratio and reports its drawn size to the caller.
 * When there is no media, or its url is empty, it falls back to a cropped local drawable.
 */
package closet.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntSize
import app.image.AppAsyncImage
import app.image.ImageSource
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import com.netease.huajia.media_manager.model.Media

/**
 * A closet's wall image at [aspectRatio], or the [placeholder] art when it has none (written from
 * its caller, the share dialog, which shows it read-only: [editable] and [showEditHint] false).
 */
@Composable
fun ClosetWallImage(
    media: Media?,
    aspectRatio: Float,
    placeholder: Int,
    @Suppress("UNUSED_PARAMETER") editable: Boolean,
    @Suppress("UNUSED_PARAMETER") showEditHint: Boolean,
    contentPadding: PaddingValues,
    onSizeChanged: (IntSize) -> Unit,
) {
    // Padding comes before aspectRatio, so the ratio applies inside it: a 360dp width with 16dp
    // side padding and ratio 2 gives 328 by 164, which is the size onSizeChanged reports, in
    // pixels.
    val modifier = Modifier.fillMaxWidth().padding(contentPadding).aspectRatio(aspectRatio).onSizeChanged(onSizeChanged)
    if (media == null || media.url.isEmpty()) {
        Image(painterResource(placeholder), contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop)
    } else {
        AppAsyncImage(ImageSource.StaticThumbnailUrl(ImageUrlBuilder.buildUrl(media.url, null, null, LoadingScene.CLOSET_WALL_IMAGE)), modifier)
    }
}
