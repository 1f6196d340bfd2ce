/*
 * Size math that fits an image to a crop viewport, plus a shortcut that builds the crop-aware
 * loader from a CropView.
 */
package app.photo

import android.graphics.Rect
import com.netease.huajia.ui.photo.crop.CropView

object CropGeometry {
    // Scales the source size so that it covers the viewport while keeping its aspect ratio.
    fun fitRect(
        sourceWidth: Int,
        sourceHeight: Int,
        viewportWidth: Int,
        viewportHeight: Int,
    ): Rect {
        // When the sizes match exactly, no scaling or rounding is needed.
        if (sourceWidth == viewportWidth && sourceHeight == viewportHeight) {
            return Rect(0, 0, viewportWidth, viewportHeight)
        }
        // Cross-multiplying compares aspect ratios without dividing. For a 400x200 source on a
        // 100x100 viewport, 40000 > 20000, so the scale is 100/200 = 0.5 and the result is
        // 200x100.
        val scale = if (sourceWidth * viewportHeight > viewportWidth * sourceHeight) {
            viewportHeight.toFloat() / sourceHeight
        } else {
            viewportWidth.toFloat() / sourceWidth
        }
        return Rect(
            0,
            0,
            (sourceWidth * scale + 0.5f).toInt(),
            (sourceHeight * scale + 0.5f).toInt(),
        )
    }

    fun createLoader(cropView: CropView): ImageLoader {
        return CropImageLoader.createLoader(cropView)
    }
}
