/*
 * Works out which region of the original image is visible once it is laid out with a given
 * ContentScale and Alignment, and the scale from that region to the layout. computeCropResult
 * first checks its inputs. It then asks ImageLoader whether the loaded image has the same shape as
 * the stated original size. It takes the whole image for Fit, or a region from one of the two
 * private Crop helpers. It returns the rectangle in original-image pixels together with its scale
 * factors.
 */
package app.image

import android.graphics.RectF
import android.util.SizeF
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.ContentScale
import app.imageloader.ImageLoader
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/** 图片裁剪计算器。 */
object ImageCropCalculator {

    /**
     * 计算 Crop 且居中对齐时要显示的区域。
     *
     * @param originalImageWidth 图片原始宽度
     * @param originalImageHeight 图片原始高度
     */
    private fun containRect(
        imageLayoutSizePx: SizeF,
        originalImageWidth: Int,
        originalImageHeight: Int,
    ): RectF {
        // scale is original pixels per layout pixel along the tighter axis. The layout size times
        // scale is therefore the largest region with the layout's shape that fits inside the
        // image.
        val scale = min(
            originalImageWidth / imageLayoutSizePx.width,
            originalImageHeight / imageLayoutSizePx.height
        )
        val displayedWidth = imageLayoutSizePx.width * scale
        val displayedHeight = imageLayoutSizePx.height * scale
        // Example: a 100x100 layout over a 400x200 image gives scale 2, a 200x200 region, insets
        // of 100 and 0, and the rect (100, 0, 300, 200).
        val insetX = max((originalImageWidth - displayedWidth) / 2f, 0f)
        val insetY = max((originalImageHeight - displayedHeight) / 2f, 0f)
        return RectF(
            insetX,
            insetY,
            min((displayedWidth + originalImageWidth) / 2f, originalImageWidth.toFloat()),
            min((displayedHeight + originalImageHeight) / 2f, originalImageHeight.toFloat())
        )
    }

    /** 计算 Crop 且顶部居中对齐时要显示的区域。 */
    private fun coverTopRect(
        imageLayoutSizePx: SizeF,
        originalImageWidth: Int,
        originalImageHeight: Int
    ): RectF {
        val scale = min(
            originalImageWidth / imageLayoutSizePx.width,
            originalImageHeight / imageLayoutSizePx.height
        )
        val displayedWidth = imageLayoutSizePx.width * scale
        val displayedHeight = imageLayoutSizePx.height * scale
        // Only the horizontal overflow is centred. The region starts at the top edge and leaves
        // out whatever lies below displayedHeight.
        val insetX = max((originalImageWidth - displayedWidth) / 2f, 0f)
        return RectF(
            insetX,
            0f,
            min((displayedWidth + originalImageWidth) / 2f, originalImageWidth.toFloat()),
            displayedHeight
        )
    }

    /** 根据布局尺寸、缩放方式和对齐方式计算原图中实际显示的区域及其缩放比例，无法计算时返回 null。 */
    fun computeCropResult(
        currentLoadedUrl: String?,
        originalImageWidthPx: Int?,
        originalImageHeightPx: Int?,
        imageLayoutSizePx: SizeF?,
        contentScaleForImageLayout: ContentScale,
        alignmentForImageLayout: Alignment,
    ): ImageCropRectResult? {
        if (
            imageLayoutSizePx == null ||
            currentLoadedUrl == null ||
            originalImageWidthPx == null ||
            originalImageHeightPx == null ||
            originalImageWidthPx == 0 ||
            originalImageHeightPx == 0
        ) {
            return null
        }

        // ImageLoader must report a size for this URL, and that size must be non-zero, or null is
        // returned.
        val loadedSize = ImageLoader.getImageSize(currentLoadedUrl)
            ?: return null
        if (loadedSize.width == 0 || loadedSize.height == 0) {
            return null
        }

        val loadedAspect = loadedSize.width.toFloat() / loadedSize.height
        val originalAspect =
            originalImageWidthPx.toFloat() / originalImageHeightPx

        // Rejects a loaded image whose ratio differs from the original's by more than 1%. For
        // example, an original of 1.5 and a loaded 1.52 differ by 0.02, which is above 0.015.
        if (abs(loadedAspect - originalAspect) > originalAspect * 0.01f) {
            return null
        }

        val resultSrc: RectF
        val scaleX: Float
        val scaleY: Float
        if (
            contentScaleForImageLayout == ContentScale.Fit
        ) {
            resultSrc = RectF(
                0f, 0f, originalImageWidthPx.toFloat(),
                originalImageHeightPx.toFloat()
            )
            // Fit shows the whole image at one uniform scale, the smaller of the two axis ratios.
            scaleX = min(
                imageLayoutSizePx.width / originalImageWidthPx.toFloat(),
                imageLayoutSizePx.height / originalImageHeightPx.toFloat()
            )
            scaleY = scaleX
        }
        // 写在一起方便使用 return
        else if (contentScaleForImageLayout == ContentScale.Crop) {

            // Only Center and TopCenter are handled; any other alignment returns null.
            resultSrc = when (alignmentForImageLayout) {
                Alignment.Center -> {
                    containRect(
                        imageLayoutSizePx = imageLayoutSizePx,
                        originalImageWidth = originalImageWidthPx,
                        originalImageHeight = originalImageHeightPx
                    )
                }

                Alignment.TopCenter -> {
                    coverTopRect(imageLayoutSizePx, originalImageWidthPx, originalImageHeightPx)
                }

                else -> return null
            }

            // For Crop each scale comes from the region size. For example, a 200-wide region in a
            // 100-wide layout gives scaleX 0.5.
            scaleX = imageLayoutSizePx.width / resultSrc.width()
            scaleY = imageLayoutSizePx.height / resultSrc.height()
        } else {
            return null
        }

        return ImageCropRectResult(
            cropRect = resultSrc,
            scaleXAfterCrop = scaleX,
            scaleYAfterCrop = scaleY,
        )
    }

    data class ImageCropRectResult(
        val cropRect: RectF,
        val scaleXAfterCrop: Float,
        val scaleYAfterCrop: Float,
    )
}
