/*
 * Builds image URLs: loadImage asks ImageUrlBuilder for a vi of 1440 with hi derived from the
 * source dimensions, and productDetailCoverUrl hands resizing to DetailCoverUtil with the
 * product-detail cover scene.
 */
package app.image4

import app.config.ext.toWatermark
import app.image.AspectRatioCalculator
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.repository2.ConfigRepository
import media.cover.DetailCoverUtil

fun loadImage(
    url: String?,
    originalImageWidth: Int?,
    originalImageHeight: Int?,
    loadingScene: LoadingScene?
): String? {
    // A null url short-circuits to null before the config is read.
    if (url == null) return null

    // Both androidConfig and imageLoader may be null; toWatermark is still called on the result.
    val imageConfig = ConfigRepository.androidConfig?.imageLoader

    return ImageUrlBuilder.buildUrl(
        url = url,
        vi = 1440,
        hi = calculateImageWidth(originalImageWidth, originalImageHeight, 1440),
        loadingScene = loadingScene,
        imageConfig = imageConfig.toWatermark()
    )
}

/**
 * 根据原图宽高和目标宽度计算图片尺寸
 */
private fun calculateImageWidth(originalWidth: Int?, originalHeight: Int?, targetWidth: Int): Int {
    return AspectRatioCalculator.calculateExpectedHeight(
        originalWidth,
        originalHeight,
        targetWidth,
        1.3943089f,
        0.5f,
        2.0f
    )
}


fun productDetailCoverUrl(
    originalUrl: String?,
    originalWidth: Int?,
    originalHeight: Int?,
): String? = DetailCoverUtil.buildResizedUrl(originalUrl, originalWidth, originalHeight, LoadingScene.PRODUCT_DETAIL_COVER)
