/*
 * Scales a meme to thumbnail size, keeping its aspect ratio.
 */
package im.emoji

fun computeThumbSize(
    width: Int,
    height: Int,
    minSize: Int = 110,
    maxSize: Int = 130,
): Pair<Int, Int> {
    val zero = 0
    if (width <= 0 || height <= 0) return  Pair(zero, zero)
    // Only the longer side is clamped to [minSize, maxSize], and the other follows the ratio. For
    // example, 200x100 gives width 130 and height 65, while 50x300 gives height 130 and width 21.
    val ratio = width.toFloat() / height
    val thumbWidth: Int
    val thumbHeight: Int
    if (width > height) { // <--对于长图或宽图
        thumbWidth = width.coerceAtLeast(minSize).coerceAtMost(maxSize)
        thumbHeight = (thumbWidth / ratio).toInt()
    } else {              // <--对于正方形或竖图
        thumbHeight = height.coerceAtLeast(minSize).coerceAtMost(maxSize)
        thumbWidth = (thumbHeight * ratio).toInt()
    }
    return Pair(thumbWidth, thumbHeight)
}
