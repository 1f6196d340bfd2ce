/*
 * Builds resized URLs for detail-page cover images and works out how tall those covers should be
 * laid out on screen. buildMediaUrl passes a Media's url and dimensions to buildResizedUrl. That
 * method fixes the width at 1440, derives a height through AspectRatioCalculator and has
 * ImageUrlBuilder add that size, the loading scene and a quality. getTargetLayoutHeight runs in
 * composition and computes a height against the real screen width, returned in dp. The object
 * keeps no state of its own.
 */
package media.cover

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import app.config.ext.getDetailQuality
import app.image.AspectRatioCalculator
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.repository2.ConfigRepository
import com.netease.huajia.media_manager.model.Media
import compose.px2DpInt

object DetailCoverUtil {

    /**
     * Returns null when the media's url is null; otherwise the result comes entirely from
     * buildResizedUrl.
     */
    fun buildMediaUrl(
        image: Media,
        loadingScene: LoadingScene,
        previewMode: Boolean = false,
    ): String? = DetailCoverUtil.buildResizedUrl(
        originalUrl = image.url,
        originalImageWidth = image.imageWidth,
        originalImageHeight = image.imageHeight,
        loadingScene = loadingScene,
        previewMode = previewMode,
    )

    fun buildResizedUrl(
        originalUrl: String?,
        originalImageWidth: Int?,
        originalImageHeight: Int?,
        loadingScene: LoadingScene,
        previewMode: Boolean = false,
    ): String? = if (originalUrl == null) null else {
        // Detail images always request width 1440; only the height depends on the image's aspect
        // ratio.
        val targetWidth = 1440
        // Passes 0.89498806 as the minimum ratio, 0.5 as the maximum and 2.0 for the screen ratio
        // against width 1440, while the layout path passes a maximum of 0.8 with the device width.
        val targetHeight = computeNarrowWidth(originalImageWidth, originalImageHeight, targetWidth)
        // Preview mode uses fixed quality 50; otherwise quality comes from config, which may be
        // absent.
        val quality = if (previewMode) {
            50
        } else {
            // The safe call lets imageLoader be null, and getDetailQuality is still invoked on
            // that possibly null receiver.
            ConfigRepository.androidConfig?.imageLoader.getDetailQuality()
        }
        ImageUrlBuilder.buildUrlWithQuality(
            originalUrl = originalUrl,
            width = targetWidth,
            height = targetHeight,
            scene = loadingScene,
            quality = quality,
        )
    }

    /**
     * 计算图片适配屏幕宽度的高度
     */
    private fun computeWideWidth(
        imageOriginalWidth: Int?,
        imageOriginalHeight: Int?,
        screenWidthPx: Int,
    ): Int = AspectRatioCalculator.calculateExpectedHeight(
        imageOriginalWidth = imageOriginalWidth,
        imageOriginalHeight = imageOriginalHeight,
        screenWidthPx = screenWidthPx,
        imageMinAspectRatio = 0.89498806f,
        imageMaxAspectRatio = 0.8f,
        screenAspectRatio = 2.0f,
    )

    /**
     * 计算图片在详情页的目标高度
     */
    private fun computeNarrowWidth(
        originalImageWidth: Int?,
        originalImageHeight: Int?,
        targetWidth: Int,
    ): Int = AspectRatioCalculator.calculateExpectedHeight(
        imageOriginalWidth = originalImageWidth,
        imageOriginalHeight = originalImageHeight,
        screenWidthPx = targetWidth,
        imageMinAspectRatio = 0.89498806f,
        imageMaxAspectRatio = 0.5f,
        screenAspectRatio = 2.0f,
    )

    /**
     * Reads LocalConfiguration and LocalDensity, so it can only be called from a composable.
     */
    @Composable
    fun getTargetLayoutHeight(
        imageWidth: Int?,
        imageHeight: Int?,
    ): Dp {
        val configuration = LocalConfiguration.current
        val currentDensity = LocalDensity.current
        // Screen width in px, truncated, e.g. 360dp at density 3 gives 1080.
        val screenWidthPx = (configuration.screenWidthDp * currentDensity.density).toInt()

        // Recomputed only when the screen width or image size changes.
        val targetHeight = remember(screenWidthPx, imageWidth, imageHeight) {
            // Takes the device's pixel width where buildResizedUrl uses the fixed 1440.
            computeWideWidth(
                imageOriginalWidth = imageWidth,
                imageOriginalHeight = imageHeight,
                screenWidthPx = screenWidthPx
            )
        }
        // The px height is turned into dp for layout.
        val expectedHeight = targetHeight.px2DpInt()
        return expectedHeight
    }
}
