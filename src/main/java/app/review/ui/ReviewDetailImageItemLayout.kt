/*
 * Renders one review media item as a thumbnail, choosing the image URL by the kind of media. An
 * expected height is first derived from the media's own dimensions and the target width, then used
 * to size the requested URL. System images use a plain FIT URL with no loading scene, prefer the
 * dark variant in dark mode, and are drawn with ContentScale.Fit on the theme background. Other
 * images request a pre-sized URL when cropping, or a quality URL at the expected height otherwise,
 * and are aligned top-centre under Crop.
 */
package app.review.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.netease.huajia.media_manager.model.Media
import app.image.AspectRatioCalculator
import image.thumbnail
import app.image2.FitMode
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.theme.AppTheme
import app.theme.isSystemInDarkMode

@Composable
fun ReviewDetailImageItemLayout(
    mediaItemWidth: Int,
    width: Float,
    height: Float,
    imageItemMinHeight: Float,
    imageItemMaxHeight: Float,
    imageMaxAspectRatio: Float,
    imageItemCornerDp: Float,
    loadingScene: LoadingScene?,
    media: Media,
    modifier: Modifier = Modifier,
    imageModifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
) {
    // Used by the system-image URL and the non-Crop URL; the Crop branch passes the raw dimensions
    // and bounds to buildSizedUrl instead.
    val expectedHeight = AspectRatioCalculator.calculateExpectedHeight(
        originalImageWidth = media.imageWidth,
        originalImageHeight = media.imageHeight,
        expectedWidth = mediaItemWidth,
        defaultAspectRatio = imageMaxAspectRatio,
        minAspectRatio = imageItemMinHeight,
        maxAspectRatio = imageItemMaxHeight
    )

    // isSystemImage is nullable, so null is treated as a regular image.
    if (media.isSystemImage == true) {
        // System images may ship a separate variant for dark mode
        val systemImage =
            if (isSystemInDarkMode()) media.darkSystemImageUrl ?: media.url else media.url
        // width and height size the drawn thumbnail, while mediaItemWidth and expectedHeight only
        // size the fetched image.
        thumbnail(
            url = ImageUrlBuilder.buildUrl(
                url = systemImage,
                width = mediaItemWidth,
                height = expectedHeight,
                scene = null,
                fitMode = FitMode.FIT,
            ),
            blurHash = null,
            width = width,
            height = height,
            modifier = modifier,
            imageModifier = imageModifier,
            cornerDp = imageItemCornerDp,
            contentScale = ContentScale.Fit,
            backgroundColor = AppTheme.colors.background,
            shouldAnimate = media.isAnimatedImage,
        )
    } else {
        // Top-centre alignment under Crop keeps the top of a tall image visible.
        thumbnail(
            url = if (contentScale == ContentScale.Crop) ImageUrlBuilder.buildSizedUrl(
                originalUrl = media.url,
                originalWidth = media.imageWidth,
                originalHeight = media.imageHeight,
                aspectRatioMin = imageItemMinHeight,
                aspectRatioMax = imageItemMaxHeight,
                aspectRatioDefault = imageMaxAspectRatio,
                targetWidth = mediaItemWidth,
                loadingScene = loadingScene,
                quality = null,
            ) else ImageUrlBuilder.buildUrlWithQuality(
                url = media.url,
                width = mediaItemWidth,
                height = expectedHeight,
                scene = loadingScene,
            ),
            blurHash = null,
            width = width,
            height = height,
            modifier = modifier,
            imageModifier = imageModifier,
            cornerDp = imageItemCornerDp,
            contentScale = contentScale,
            shouldAnimate = media.isAnimatedImage,
            alignment = if (contentScale == ContentScale.Crop) Alignment.TopCenter else Alignment.Center,
        )
    }
}
