package image

import kotlin.math.roundToInt

/**
 * Display height of an image drawn at a given width. Written from its caller (the followed feed's
 * single-image card): the height keeps the image's own height-to-width ratio, held between
 * [minRatio] and [maxRatio]; an image without both sizes takes [defaultRatio].
 */
object ImageSizeCalculator {
    fun calculateHeight(imageWidth: Int?, imageHeight: Int?, width: Int, defaultRatio: Float, minRatio: Float, maxRatio: Float): Int {
        val ratio = if (imageWidth != null && imageHeight != null && imageWidth > 0) imageHeight.toFloat() / imageWidth else defaultRatio
        return (width * ratio.coerceIn(minRatio, maxRatio)).roundToInt()
    }
}
