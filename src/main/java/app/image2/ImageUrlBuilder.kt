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

    /** [url] scaled to fill and crop [width] x [height], tagged with [scene]. */
    fun buildUrl(
        url: String,
        width: Int?,
        height: Int?,
        scene: LoadingScene? = null,
        quality: Int? = null,
    ): String = buildUrlWithQuality(url, width, height, scene, quality)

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
    ): String = build(url) { fop ->
        fop.appendImageView(
            mode = ImageViewMode.FILL_AND_CROP,
            width = width,
            height = height,
            longEdge = null,
            shortEdge = null,
            gaussianRadius = null,
            format = null,
            astcBlockSize = null,
            firstFrameOnly = false,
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
