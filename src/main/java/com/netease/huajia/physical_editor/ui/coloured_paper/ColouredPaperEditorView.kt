/*
 * Shows an image clipped to an inset rectangle of a paper-shaped view, then draws border lines and
 * a second bitmap trimmed to a band just inside that rectangle. setPaperSize and onSizeChanged set
 * the aspect ratio and scale. onMeasure fits the view to the paper's aspect ratio. onDraw runs the
 * image, then the border and the band, through stacked layers. Bleed and band widths are kept in
 * paper pixels and turned into view pixels by scaleValue. captureImage and renderToPaperSize draw
 * into new bitmaps, and captureImage briefly flips isImageTranslucent so the band is drawn opaque.
 */
package com.netease.huajia.physical_editor.ui.coloured_paper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Size
import com.netease.huajia.physical_editor.ui.BaseEditorView
import com.netease.huajia.utils.dpToPx
import app.image2.ImageUtil
import java.io.File
import res.ColorRes

class ColouredPaperEditorView(context: Context, attributeSet: AttributeSet) :
    BaseEditorView(context, attributeSet) {

    /**
     * Paper dimensions in pixels; bloodWidth and borderWidth below use the same units.
     */
    var paperSize: Size = Size(591, 591)
        private set
    private val strokeWidth = dpToPx(1, context)
    private var bloodWidth: Int = 18
    private var borderWidth: Int = 24
    /**
     * View pixels per paper pixel, averaged over both axes; a 1182x1182 view on 591x591 paper
     * gives 2, so a bloodWidth of 18 draws as 36 view pixels.
     */
    private var scale = 1.0f
    /**
     * True draws the overlay bitmap at half alpha; captureImage sets it false only for the
     * duration of its draw call.
     */
    private var isImageTranslucent = true
    private var aldaViaBitmap: Bitmap? = null

    companion object

    private fun drawBorder(canvas: Canvas) {
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        val color = context.getColor(ColorRes.editorBorder)
        // draw blood line
        val bloodColor = (0x00_FF_FF_FF and color) or 0x7F_00_00_00
        canvas.drawColor(bloodColor)

        // clear the area inside the blood line
        val bloodLineRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        bloodLineRect.inset(scaleValue(bloodWidth), scaleValue(bloodWidth))

        // CLEAR works only inside the layer opened above, so it punches out the tint and leaves
        // the image drawn earlier untouched, keeping a tinted strip bloodWidth wide.
        canvas.drawRect(bloodLineRect, Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        })

        // outer border
        val leftBorder = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // Insetting by half the stroke keeps the whole line inside the view bounds.
        leftBorder.inset(strokeWidth / 2f, strokeWidth / 2f)
        canvas.drawRect(leftBorder, Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = this@ColouredPaperEditorView.strokeWidth.toFloat()
            this.color = color
        })

        // border along the blood line
        val rightBorder = RectF(0f, 0f, width.toFloat(), height.toFloat())
        rightBorder.inset(scaleValue(bloodWidth), scaleValue(bloodWidth))
        // Growing the rect back by half a stroke puts this line just outside the cleared area, on
        // the tinted strip.
        rightBorder.inset(-strokeWidth / 2f, -strokeWidth / 2f)
        canvas.drawRect(rightBorder, Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = this@ColouredPaperEditorView.strokeWidth.toFloat()
            this.color = color
        })
        canvas.restore()
    }

    private fun drawAldaVia(canvas: Canvas) {
        val bmp = aldaViaBitmap ?: return
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        val bmpWidth = bmp.width.toFloat()
        val bmpHeight = bmp.height.toFloat()

        // Fills the view while keeping the aspect ratio: a 100x200 bitmap in a 300x300 view gets
        // scale 3 and becomes 300x600.
        val scale = if (bmpWidth / bmpHeight < width.toFloat() / height.toFloat()) {
            width * 1f / bmp.width
        } else {
            height * 1f / bmp.height
        }

        // Centres the scaled bitmap, so overflow spills equally past both edges; in the 300x600
        // case the top is -150.
        val bmpRect = RectF(
            (width.toFloat() - bmpWidth * scale) / 2f,
            (height.toFloat() - bmpHeight * scale) / 2f,
            (width.toFloat() - bmpWidth * scale) / 2f + bmpWidth * scale,
            (height.toFloat() - bmpHeight * scale) / 2f + bmpHeight * scale
        )

        canvas.drawBitmap(bmp, null, bmpRect, Paint().apply {
            isAntiAlias = true
            if (isImageTranslucent) {
                alpha = (0.5 * 255).toInt()
            }
        })

        // keep only the border band inside the blood line
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), Paint().apply {
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }, Canvas.ALL_SAVE_FLAG)
        // On restore this layer is composited with DST_IN, so the overlay survives only where the
        // mask is opaque: the bleed rect filled, minus the inner rect cleared below. With bleed
        // 18, band 24 and scale 1, that is a ring from 18 to 42 pixels in from each edge.
        val bloodLineRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        bloodLineRect.inset(scaleValue(bloodWidth), scaleValue(bloodWidth))
        canvas.drawRect(bloodLineRect, Paint().apply {
            isAntiAlias = true
        })
        val bloodLineInnerRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        bloodLineInnerRect.inset(
            scaleValue(bloodWidth) + scaleValue(borderWidth),
            scaleValue(bloodWidth) + scaleValue(borderWidth)
        )
        canvas.drawRect(bloodLineInnerRect, Paint().apply {
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        })
        // The first restore applies the mask to the overlay layer, and the second draws the
        // trimmed overlay onto the canvas.
        canvas.restore()
        canvas.restore()
    }

    private fun scaleValue(value: Int): Float {
        return value * scale
    }

    fun renderToPaperSize(): Bitmap? {
        // Draws only the image at paper size, with no clipping, border or overlay; xScale maps
        // view pixels to paper pixels, e.g. 591 / 295 ≈ 2.003.
        if (imageBitmap == null) return null
        val resultBitmap = Bitmap.createBitmap(paperSize.width, paperSize.height, Bitmap.Config.ARGB_8888)
        val xScale = resultBitmap.width * 1f / width
        val yScale = resultBitmap.height * 1f / height
        Canvas(resultBitmap).apply {
            save()
            val matrix = Matrix(imageTransformMatrix)
            // postConcat applies the view-space transform first and the paper scaling after it.
            matrix.postConcat(Matrix().apply { postScale(xScale, yScale) })
            concat(matrix)
            drawBitmap(imageBitmap!!, null, imageOriginRect, null)
            restore()
        }
        return resultBitmap
    }

    fun captureImage(): Bitmap? {
        imageBitmap ?: return null
        aldaViaBitmap ?: return null

        // Excludes the bleed strip on both sides: width 591 at scale 1 with bloodWidth 18 gives
        // 555.
        val width = (width.toFloat() - scaleValue(bloodWidth) * 2f).toInt()
        val height = (height.toFloat() - scaleValue(bloodWidth) * 2f).toInt()
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawColor(Color.WHITE)
        // Moves the inner corner of the bleed rect to the bitmap origin; the white fill shows
        // wherever the image leaves gaps.
        canvas.translate(-scaleValue(bloodWidth), -scaleValue(bloodWidth))
        isImageTranslucent = false
        draw(canvas)
        isImageTranslucent = true
        return bmp
    }

    fun setPaperSize(widthPx: Int, heightPx: Int) {
        this.paperSize = Size(widthPx, heightPx)
        // An unchanged view size brings no onSizeChanged, so the scale is redone here.
        if (width > 0 && height > 0) {
            scale = (width.toFloat() / paperSize.width + height.toFloat() / paperSize.height) / 2f
            invalidate()
        }
        // onMeasure must run again so the view takes the new aspect ratio.
        requestLayout()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // render image bitmap and restrict image to blood line rect
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        // The base view's transform matrix maps the image's origin rect into view space.
        if (imageBitmap != null) {
            canvas.save()
            canvas.concat(imageTransformMatrix)
            canvas.drawBitmap(imageBitmap!!, null, imageOriginRect, null)
            canvas.restore()
        }

        // clear out blood line
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), Paint().apply {
            isAntiAlias = true
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }, Canvas.ALL_SAVE_FLAG)
        // The DST_IN layer keeps image pixels only inside the bleed rect, so none of the image
        // reaches the outer strip.
        val bloodLineRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        bloodLineRect.inset(scaleValue(bloodWidth), scaleValue(bloodWidth))
        canvas.drawRect(bloodLineRect, Paint().apply {
            isAntiAlias = true
        })
        canvas.restore()
        canvas.restore()

        // The border is left out when isScreenShot is set, while the overlay band is drawn in
        // every case.
        if (!isScreenShot) {
            drawBorder(canvas)
        }

        drawAldaVia(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Shrinks one measured side to match the paper ratio: 1000x800 against square paper leaves
        // the ratio not greater than 1.25, so the width becomes 800.
        val paperScaleRatio = paperSize.width.toFloat() / paperSize.height
        val selfScaleRatio = measuredWidth.toFloat() / measuredHeight
        when {
            paperScaleRatio > selfScaleRatio -> {
                setMeasuredDimension(measuredWidth, (measuredWidth / paperScaleRatio).toInt())
            }
            else -> {
                setMeasuredDimension((measuredHeight * paperScaleRatio).toInt(), measuredHeight)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        scale = (width.toFloat() / paperSize.width + height.toFloat() / paperSize.height) / 2f
    }

    fun setBloodWidth(bloodWidth: Int) {
        // Paper pixels; they are scaled at draw time, so only a redraw is needed.
        this.bloodWidth = bloodWidth
        invalidate()
    }

    fun setBorderWidth(borderWidth: Int) {
        this.borderWidth = borderWidth
        invalidate()
    }

    fun setAldaViaImageFile(file: File) {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // A bounds-only decode reads the dimensions without allocating pixel memory.
        BitmapFactory.decodeFile(file.absolutePath, options)
        val width = options.outWidth
        val height = options.outHeight
        val scaledSize = ImageUtil.calculateSampleSize(
            width,
            height,
            4194304,
            15000L
        )
        // The sample size limits the decoded bitmap's memory. BitmapFactory returns null if the
        // file cannot be decoded, and that null makes drawAldaVia skip drawing.
        aldaViaBitmap = BitmapFactory.decodeFile(
            file.absolutePath,
            BitmapFactory.Options().apply {
                inSampleSize = scaledSize
            }
        )
        invalidate()
    }
}
