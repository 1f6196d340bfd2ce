package app.image2

import app.image2.LoadingScene.Companion.appendLoadingSceneTo
import app.imageops.AspectRatioMode
import app.imageops.ImageViewMode
import app.imageops.Rotation
import app.imageops.appendImageView
import app.imageops.build

/**
 * Image URLs with the image service's operations (fop "imageView/...") and the loading scene's
 * parameters appended.
 */
object ImageUrlBuilder {

    /** [url] scaled to [width] x [height] by [fitMode] (fill and crop unless given), tagged with [scene]. */
    fun buildUrl(
        url: String,
        width: Int?,
        height: Int?,
        scene: LoadingScene? = null,
        quality: Int? = null,
        fitMode: FitMode = FitMode.FILL_AND_CROP,
    ): String = buildImageViewUrl(url, width, height, scene, quality, fitMode.fpFit, false)

    /**
     * [url] scaled to fill and crop [width] x [height] (a null side is left to the service) at
     * [quality], tagged with [scene].
     */
    fun buildUrlWithQuality(
        url: String,
        width: Int?,
        height: Int?,
        scene: LoadingScene?,
        quality: Int? = null,
    ): String = buildImageViewUrl(url, width, height, scene, quality, ImageViewMode.FILL_AND_CROP, false)

    /**
     * Thumbnail of [imageUrl] at [width] x [height] fitted by [transformMode], tagged with
     * [loadingScene]. An animated image is asked for its first frame only unless
     * [animationAllowed]. In preview mode (no image service) the URL is left as it is.
     */
    fun buildThumbnailUrl(
        imageUrl: String,
        width: Int?,
        height: Int?,
        animationAllowed: Boolean = false,
        isAnimated: Boolean = false,
        loadingScene: LoadingScene? = null,
        previewMode: Boolean = false,
        transformMode: FitMode = FitMode.FILL_AND_CROP,
    ): String = if (previewMode) {
        imageUrl
    } else {
        buildImageViewUrl(imageUrl, width, height, loadingScene, null, transformMode.fpFit, isAnimated && !animationAllowed)
    }

    /**
     * Thumbnail of [originalUrl] [targetWidth] px wide (800 with [force800]), as high as the
     * original's aspect ratio gives, kept within [aspectRatioMin]..[aspectRatioMax]
     * ([aspectRatioDefault] when a side is unknown), tagged with [loadingScene]. In preview mode
     * the URL is left as it is. [replaceWatermark] has no operation among the image service's here.
     */
    fun buildUrlWithWatermark(
        originalUrl: String,
        originalWidth: Int?,
        originalHeight: Int?,
        aspectRatioMin: Float,
        aspectRatioMax: Float,
        aspectRatioDefault: Float,
        targetWidth: Int,
        loadingScene: LoadingScene?,
        isInComposePreviewMode: Boolean,
        force800: Boolean,
        replaceWatermark: String?,
    ): String {
        if (isInComposePreviewMode) return originalUrl
        val width = if (force800) 800 else targetWidth
        val ratio = if (originalWidth == null || originalHeight == null || originalWidth <= 0 || originalHeight <= 0) {
            aspectRatioDefault
        } else {
            (originalWidth.toFloat() / originalHeight).coerceIn(aspectRatioMin, aspectRatioMax)
        }
        return buildUrl(originalUrl, width, (width / ratio).toInt(), loadingScene)
    }

    /**
     * [originalUrl] [targetWidth] px wide, as high as the original's aspect ratio gives, kept within
     * [aspectRatioMin]..[aspectRatioMax] ([aspectRatioDefault] when a side is unknown), at [quality].
     */
    fun buildSizedUrl(
        originalUrl: String,
        originalWidth: Int?,
        originalHeight: Int?,
        aspectRatioMin: Float,
        aspectRatioMax: Float,
        aspectRatioDefault: Float,
        targetWidth: Int,
        loadingScene: LoadingScene?,
        quality: Int?,
    ): String {
        val ratio = if (originalWidth == null || originalHeight == null || originalWidth <= 0 || originalHeight <= 0) {
            aspectRatioDefault
        } else {
            (originalWidth.toFloat() / originalHeight).coerceIn(aspectRatioMin, aspectRatioMax)
        }
        return buildUrl(originalUrl, targetWidth, (targetWidth / ratio).toInt(), loadingScene, quality)
    }

    /** Avatar (or avatar frame) [url] filled and cropped to [width] x [height], tagged with [scene]. */
    fun buildAvatarUrl(
        url: String,
        width: Int,
        height: Int,
        scene: LoadingScene,
        previewMode: Boolean = false,
    ): String = if (previewMode) url else buildUrlWithQuality(url, width, height, scene)

    private fun buildImageViewUrl(
        url: String,
        width: Int?,
        height: Int?,
        scene: LoadingScene?,
        quality: Int?,
        mode: ImageViewMode,
        firstFrameOnly: Boolean,
    ): String = build(url) { fop ->
        fop.appendImageView(
            mode = mode,
            width = width,
            height = height,
            longEdge = null,
            shortEdge = null,
            gaussianRadius = null,
            format = null,
            astcBlockSize = null,
            firstFrameOnly = firstFrameOnly,
            jpegSubsampling = null,
            quality = quality,
            lossyPngQuality = null,
            cornerRadius = null,
            aspectRatioMode = AspectRatioMode.DEFAULT,
            transpose = Rotation.T_0,
            offsetX = null,
            offsetY = null,
            gridRowCount = null,
            gridColumnCount = null,
            gridPicked = null,
            style = null,
        )
        fop.appendLoadingSceneTo(scene)
    }
}
