/*
 * Turns an image's width and height into a width-to-height ratio clamped to a caller-given range,
 * and derives a display height from that ratio. When the size is unknown or zero, the ratio falls
 * back to a default.
 */
package app.image

import kotlin.math.roundToInt

object AspectRatioCalculator {
    /**
     * 计算宽高比
     *
     * @param originalImageWidth 图片的原始宽度
     * @param originalImageHeight 图片的原始高度
     * @param minAspectRatio 最小宽高比
     * @param maxAspectRatio 最大宽高比
     * @param defaultAspectRatio 默认或不合适宽高比
     * @return 计算后的宽高比
     */
    fun calculateAspectRatio(
        originalImageWidth: Int?,
        originalImageHeight: Int?,
        minAspectRatio: Float,
        maxAspectRatio: Float,
        defaultAspectRatio: Float
    ): Float {
        // Null or zero sizes give null and go straight to the default; otherwise the ratio is
        // clamped, so 800x400 gives 2.0, which becomes 1.5 with range 0.5..1.5. coerceIn throws if
        // minAspectRatio exceeds maxAspectRatio.
        val value = computeRawAspectRatio(originalImageWidth, originalImageHeight)
            ?.coerceIn(minAspectRatio, maxAspectRatio)
            ?.takeIf { it != 0f }
        return value ?: defaultAspectRatio
    }

    fun computeRawAspectRatio(originalImageWidth: Int?, originalImageHeight: Int?): Float? {
        return if (
            originalImageHeight != null &&
            originalImageWidth != null &&
            originalImageHeight != 0 &&
            originalImageWidth != 0
        ) {
            originalImageWidth.toFloat() / originalImageHeight
        } else {
            null
        }
    }

    fun calculateExpectedHeight(
        originalImageWidth: Int?,
        originalImageHeight: Int?,
        expectedWidth: Int,
        defaultAspectRatio: Float,
        minAspectRatio: Float,
        maxAspectRatio: Float
    ): Int {
        // The arguments are passed in calculateAspectRatio's order, which differs from this
        // method's own; for example, width 300 with ratio 1.5 gives 200.
        return (expectedWidth / calculateAspectRatio(originalImageWidth, originalImageHeight, minAspectRatio, maxAspectRatio, defaultAspectRatio)).roundToInt()
    }
}
