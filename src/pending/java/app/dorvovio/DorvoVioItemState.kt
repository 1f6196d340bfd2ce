/*
 * Wraps a review for list display and derives two values at construction from the review's first
 * image: a sized cover image URL and a clamped aspect ratio. The create extension builds instances
 * with preview mode off by default. pagingItemId reuses the review id so that paging can identify
 * items.
 */
package app.dorvovio

import app.image.AspectRatioCalculator
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.DorvoVio
import kotlin.ranges.coerceIn

/**
 * 评价 item 视图状态，包括封面（Cover）图片地址和宽高比
 */
data class DorvoVioItemState(
    val review: DorvoVio,
    val previewMode: Boolean,
): Identifiable {

    companion object {

        /**
         * Returns null when there is no cover. Otherwise it requests an image 720 pixels wide
         * whose height comes from the calculator, using the default ratio and bounds of 0.5 to
         * 2.0.
         */
        fun buildImageUrl(cover: Media?, previewMode: Boolean): String? {
            return cover?.let {
                val width = 720
                ImageUrlBuilder.buildUrlWithQuality(
                    url = it.url,
                    width = width,
                    height = AspectRatioCalculator.calculateExpectedHeight(
                        originWidth = it.imageWidth,
                        originHeight = it.imageHeight,
                        expectedWidth = width,
                        estimatedAspectRatio = 0.89893615f,
                        minimumAspectRatio = 0.5f,
                        maximumAspectRatio = 2.0f,
                    ),
                    sceneName = LoadingScene.PHYSICAL_GOODS_REVIEW_IMAGE,
                    usePreviewMode = previewMode,
                )
            }
        }
        fun DorvoVio.create(previewMode: Boolean = false): DorvoVioItemState {
            return DorvoVioItemState(this, previewMode)
        }
    }

    val imageUrl: String? = buildImageUrl(this.review.firstImage, previewMode)

    val aspectRatio: Float = review.firstImage?.let {
        val width = it.imageWidth
        val height = it.imageHeight
        // Missing dimensions or a zero height fall back to the default ratio. For example, an
        // image of 1000 by 400 gives 2.5, which is clamped to 1.8, separately from the 2.0 bound
        // used for the URL.
        if (height != null && width != null && height != 0) {
            (width.toFloat() / height.toFloat()).coerceIn(
                0.5f,
                1.8f
            )
        } else {
            0.89893615f // 默认比例
        }
    } ?: 0.89893615f

    override val pagingItemId: String
        get() = this.review.id
}
