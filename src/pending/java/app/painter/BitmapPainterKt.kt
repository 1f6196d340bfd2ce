package app.painter

import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope.Companion.DefaultFilterQuality
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

/**
 * Creates an instance of a [BitmapPainter] which can be used with composables like [Image] or
 * [Icon].
 *
 * @param image The source [ImageBitmap]
 * @param srcOffset Optional parameter representing the offset from an upper left source bound. By
 *    default we offset 0 px from the top left corner
 * @param srcSize Optional size of the bitmap to be used with the given offset. By default we
 *    use the provided size of the Bitmap's width and height
 * @param filterQuality Sampling algorithm applied
 */
public fun createBitmapPainter(
    image: ImageBitmap,
    srcOffset: IntOffset = IntOffset.Zero,
    srcSize: IntSize = IntSize(width = image.width, height = image.height),
    filterQuality: FilterQuality = DefaultFilterQuality,
): BitmapPainter = BitmapPainter(image, srcOffset, srcSize).apply { this.filterQuality = filterQuality }
