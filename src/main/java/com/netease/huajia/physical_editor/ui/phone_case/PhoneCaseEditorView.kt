/*
 * A custom view that shows a user picture clipped to a phone case mask over a background, and
 * renders the placed picture as a print bitmap. The mask, background and cover bitmaps are decoded
 * from files by the setters, and each setter triggers a redraw. onDraw stacks the mask, the
 * picture kept inside the mask, the background kept outside it, a dashed picture border and the
 * cover. The mask's opaque bounds drive both getPreviewRegion and renderPhoneCaseBitmap.
 * setPhoneCaseSize must give a positive size before rendering, since the size starts at 0×0.
 */
package com.netease.huajia.physical_editor.ui.phone_case

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Size
import com.netease.huajia.physical_editor.ui.BaseEditorView
import java.io.File
import kotlin.math.max
import com.netease.huajia.utils.dpToPx

class PhoneCaseEditorView(context: Context, attributeSet: AttributeSet) :
    BaseEditorView(context, attributeSet) {
    private var maskBitmap: Bitmap? = null
    private var backgroundBitmap: Bitmap? = null
    private var coverBitmap: Bitmap? = null
    /**
     * Output pixel size of the printed case; it also sets the scale used in renderPhoneCaseBitmap.
     */
    private var phoneCaseSize: Size = Size(0, 0)

    /**
     * Dashes are 4dp on and 4dp off and 2dp wide, in light grey at alpha 178 (255 × 0.7).
     */
    private val borderPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        pathEffect = DashPathEffect(floatArrayOf(dpToPx(4, context).toFloat(), dpToPx(4, context).toFloat()), 0f)
        strokeWidth = dpToPx(2, context).toFloat()
        color = 0xfff0f0f0.toInt()
        alpha = (255 * 0.7f).toInt()
    }

    /**
     * captureSnapshot switches this off for the length of its draw call, so snapshots carry no
     * border.
     */
    private var borderVisible: Boolean = true

    // Bounds of the opaque part of the mask, scanned along its middle row and column,
    // as fractions of the mask size.
    private val maskContentRegion: RectF?
        get() {
            // The getter runs again on every read, calling getPixel across one row and one column
            // each time.
            val mask = maskBitmap ?: return null
            val region = RectF()
            var left = 0f
            var right = 0f
            var top = 0f
            var bottom = 0f

            // Example: on a 100-pixel-wide mask whose middle row is opaque from x=10 to x=89, left
            // becomes 0.10 and right (89+1)/100 = 0.90. If the row has no opaque pixel, both stay
            // 0.
            for (index in 0 until mask.width) {
                if (Color.alpha(mask.getPixel(index, mask.height / 2)) != 0) {
                    left = index.toFloat() / mask.width.toFloat()
                    break
                }
            }
            for (index in mask.width - 1 downTo 0) {
                if (Color.alpha(mask.getPixel(index, mask.height / 2)) != 0) {
                    right = (index + 1).toFloat() / mask.width.toFloat()
                    break
                }
            }
            for (index in 0 until mask.height) {
                if (Color.alpha(mask.getPixel(mask.width / 2, index)) != 0) {
                    top = index.toFloat() / mask.height.toFloat()
                    break
                }
            }
            for (index in mask.height - 1 downTo 0) {
                if (Color.alpha(mask.getPixel(mask.width / 2, index)) != 0) {
                    bottom = (index + 1).toFloat() / mask.height.toFloat()
                    break
                }
            }

            region.set(left, top, right, bottom)
            return region
        }

    fun renderPhoneCaseBitmap(): Bitmap? {
        if (imageBitmap == null) {
            return null
        }
        val maskRegion = maskContentRegion ?: return null
        // Render the whole view at a scale where the mask content matches the phone case height,
        // then crop the centre to the phone case size.
        val croppingHeight = (1f / maskRegion.height() * phoneCaseSize.height).toInt()
        // The width keeps the view's aspect ratio. For a 1080×1440 view, 2000 / (1440/1080) gives
        // 1500.
        val size = Size(
            (croppingHeight.toFloat() / (height.toFloat() / width.toFloat())).toInt(),
            croppingHeight
        )
        val croppingImage =
            Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888).apply {
                Canvas(this).apply {
                    val matrix = Matrix()
                    save()
                    // Works on a copy, so the live imageTransformMatrix is not changed. The added
                    // scale maps view coordinates onto the larger bitmap.
                    val localMatrix = Matrix(imageTransformMatrix)
                    val scaleMatrix = Matrix().apply {
                        postScale(
                            size.width.toFloat() / this@PhoneCaseEditorView.width.toFloat(),
                            size.height.toFloat() / this@PhoneCaseEditorView.height.toFloat()
                        )
                    }
                    localMatrix.postConcat(scaleMatrix)
                    matrix.set(localMatrix)
                    concat(matrix)
                    drawBitmap(imageBitmap!!, null, imageOriginRect, null)
                    restore()
                }
            }
        return Bitmap.createBitmap(phoneCaseSize.width, phoneCaseSize.height, Bitmap.Config.ARGB_8888)
            .apply {
                Canvas(this).apply {
                    save()
                    // Centres the crop. For example, a 1500-wide render cut to an 800-wide case
                    // shifts left by 350.
                    translate(-(croppingImage.width - this@apply.width) / 2f,
                        -(croppingImage.height - this@apply.height) / 2f
                    )
                    drawBitmap(croppingImage, 0f, 0f, null)
                    restore()
                }
            }
    }

    /**
     * Returns null unless the picture, mask and background are all loaded.
     */
    fun captureSnapshot(): Bitmap? {
        if (imageBitmap == null) {
            return null
        }
        if (maskBitmap == null) {
            return null
        }
        if (backgroundBitmap == null) {
            return null
        }
        // Uses a square canvas with side equal to the view's longer edge, and draws the view
        // centred in it.
        return Bitmap.createBitmap(
            max(width, height),
            max(width, height),
            Bitmap.Config.ARGB_8888
        ).apply {
            val originViewWidth = this@PhoneCaseEditorView.width
            val originViewHeight = this@PhoneCaseEditorView.height
            Canvas(this).apply {
                save()
                translate(
                    (this@apply.width - originViewWidth).toFloat() / 2f,
                    (this@apply.height - originViewHeight).toFloat() / 2f
                )
                borderVisible = false
                // View.draw runs onDraw onto the snapshot canvas, with the border hidden.
                draw(this)
                borderVisible = true
                restore()
            }
        }
    }

    fun setPhoneCaseSize(widthPx: Int, heightPx: Int) {
        phoneCaseSize = Size(widthPx, heightPx)
    }

    fun getPhoneCaseImageSize(): Size {
        return phoneCaseSize
    }

    /**
     * Without a mask, the whole view is returned. Otherwise the mask is treated as a square with
     * sides equal to the view height, centred horizontally. Example: in a 1440×1080 view, left 0.1
     * maps to 180 + 108 = 288.
     */
    fun getPreviewRegion(): RectF {
        val region = maskContentRegion ?: return RectF(0f, 0f, width.toFloat(), height.toFloat())
        return RectF(
            (width - height).toFloat() / 2f + height * region.left,
            height * region.top,
            (width - height).toFloat() / 2f + height * region.right,
            height * region.bottom
        )
    }

    /**
     * Whether the placed picture covers [region] (view coordinates, as [getPreviewRegion] gives it) wholly: each
     * corner of the region, taken back through the picture's matrix, lies on the picture.
     */
    fun checkRegion(region: RectF): Boolean {
        if (imageBitmap == null) return false
        val inverse = Matrix()
        // A non-invertible matrix, such as one with zero scale, counts as not covering.
        if (!imageTransformMatrix.invert(inverse)) return false
        // Corners go clockwise from the top-left, as x,y pairs.
        val corners = floatArrayOf(
            region.left, region.top, region.right, region.top, region.right, region.bottom, region.left, region.bottom
        )
        inverse.mapPoints(corners)
        // Half a pixel of tolerance absorbs float rounding in the mapped corners.
        val slack = 0.5f
        return (0 until 4).all { i ->
            corners[i * 2] >= imageOriginRect.left - slack && corners[i * 2] <= imageOriginRect.right + slack &&
                corners[i * 2 + 1] >= imageOriginRect.top - slack && corners[i * 2 + 1] <= imageOriginRect.bottom + slack
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until both the mask and the background are loaded.
        if (maskBitmap == null || backgroundBitmap == null) {
            return
        }

        // Turns on bitmap filtering and anti-aliasing for every draw on this canvas, including
        // paints passed as null.
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)

        val viewRegion = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // Draws the mask straight onto the canvas as the base under both layers.
        maskBitmap?.let { drawBitmapInRegion(viewRegion, canvas, it) }
        // Opens an offscreen layer holding only the mask, so SRC_IN keeps the picture only where
        // the mask is opaque.
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        maskBitmap?.let { drawBitmapInRegion(viewRegion, canvas, it) }
        if (imageBitmap != null) {
            canvas.save()
            canvas.concat(imageTransformMatrix)
            canvas.drawBitmap(
                imageBitmap!!,
                null,
                imageOriginRect,
                Paint().apply {
                    isAntiAlias = true
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                }
            )
            canvas.restore()
        }
        canvas.restore()

        // Opens a second mask layer. Here SRC_OUT keeps the background only where the mask is
        // transparent, leaving the picture area uncovered.
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        maskBitmap?.let { drawBitmapInRegion(viewRegion, canvas, it) }
        drawBitmapInRegion(
            viewRegion,
            canvas,
            backgroundBitmap!!,
            Paint().apply {
                isAntiAlias = true
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
            }
        )
        canvas.restore()

        // The border is drawn over the mask, image and background layers, so the picture's bounds
        // show wherever it is placed.
        if (imageBitmap != null && borderVisible) {
            canvas.run {
                save()
                concat(imageTransformMatrix)
                drawRect(imageOriginRect, borderPaint)
                restore()
            }
        }

        // The cover is drawn last and sits above the border as well.
        coverBitmap?.let { drawBitmapInRegion(viewRegion, canvas, it) }
    }

    fun setBackgroundImageFile(file: File) {
        // decodeFile returns null when the file cannot be decoded. That clears the background, and
        // onDraw then draws nothing.
        backgroundBitmap = BitmapFactory.decodeFile(file.absolutePath)
        invalidate()
    }

    fun setCoverImageFile(file: File) {
        // A cover that fails to decode is simply left out of onDraw.
        coverBitmap = BitmapFactory.decodeFile(file.absolutePath)
        invalidate()
    }

    fun setMaskImageFile(file: File) {
        // A mask that fails to decode makes onDraw draw nothing, and maskContentRegion returns
        // null.
        maskBitmap = BitmapFactory.decodeFile(file.absolutePath)
        invalidate()
    }
}
