package image

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.image.AppAsyncImage
import app.image.AppImageDefault
import app.image.ImageSource

/**
 * The image at [url] in a [width] x [height] dp box with corners of [cornerDp] dp, scaled by [contentScale] (written
 * from its caller, the physical review's image item; [blurHash] has no placeholder here).
 */
@Composable
fun thumbnail(
    url: String,
    blurHash: String?,
    width: Float,
    height: Float,
    modifier: Modifier = Modifier,
    imageModifier: Modifier = Modifier,
    cornerDp: Float = 0f,
    contentScale: ContentScale = ContentScale.Crop,
    backgroundColor: Color = AppImageDefault.defaultBackground,
    shouldAnimate: Boolean = false,
    alignment: Alignment = Alignment.Center,
) {
    AppAsyncImage(
        source = if (shouldAnimate) ImageSource.AnimatableThumbnailUrl(url) else ImageSource.StaticThumbnailUrl(url),
        modifier = modifier.size(width.dp, height.dp).clip(RoundedCornerShape(cornerDp.dp)).then(imageModifier),
        backgroundColor = backgroundColor,
        animationAllowed = shouldAnimate,
        contentScale = contentScale,
        loadingAlignment = alignment,
    )
}
