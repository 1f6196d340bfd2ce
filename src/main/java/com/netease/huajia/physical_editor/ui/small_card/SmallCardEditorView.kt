/*
 * Shows an image clipped to a rounded card whose aspect follows cardSize, with a hatched bleed
 * frame around it, and exports the result as bitmaps. onMeasure fits the view to the card aspect,
 * and onSizeChanged and setCardSize derive scale, which scaled() uses to bring bloodWidth and
 * cornerRadius to view size. onDraw composites layers: first the image masked to the inner rounded
 * rect, then a hatched, tinted frame that is cleared over the card interior. That frame is skipped
 * while decorationEnabled is false or isEditingMode is true. captureImage redraws only the
 * transformed image at full card resolution, while captureBorderedImage renders the view without
 * its frame and crops to the card area.
 */
package com.netease.huajia.physical_editor.ui.small_card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Size
import app.device.dpToPx
import com.netease.huajia.physical_editor.ui.BaseEditorView
import res.ColorRes
import kotlin.math.pow
import kotlin.math.sqrt

class SmallCardEditorView(context: Context, attributeSet: AttributeSet) :
    BaseEditorView(context, attributeSet) {

    /**
     * Defaults to 1080 by 1080 and changes only through setCardSize.
     */
    var cardSize = Size(1080, 1080)
        private set
    /**
     * Held in pixels before scaling, and the setter calls invalidate so the frame is redrawn.
     */
    var bloodWidth = 20.dpToPx(context)
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Multiplies by the current scale, e.g. 40 with scale 0.5 gives 20f.
     */
    private fun Int.scaled() = this * scale

    fun captureImage(): Bitmap? {
        if (imageBitmap == null) return null
        // output image size
        val bitmap = Bitmap.createBitmap(cardSize.width, cardSize.height, Bitmap.Config.ARGB_8888)
        // Maps view coordinates to output pixels, e.g. a 540-wide view and a 1080-wide card give
        // scaleX 2.
        val scaleX = bitmap.width.toFloat() / width.toFloat()
        val scaleY = bitmap.height.toFloat() / height.toFloat()
        val canvas = Canvas(bitmap)
        canvas.save()

        // The image transform is copied, so postConcat leaves the view's own matrix untouched, and
        // the output scaling is applied after it.
        val matrix = Matrix(imageTransformMatrix)
        matrix.postConcat(Matrix().apply {
            postScale(scaleX, scaleY)
        })
        canvas.concat(matrix)
        // Only the transformed image is drawn here, without the rounded mask or the frame.
        canvas.drawBitmap(imageBitmap!!, null, imageOriginRect, null)

        canvas.restore()

        return bitmap
    }

    /**
     * The output is the view size minus the scaled bleed on each side plus one strokeWidth, e.g. a
     * 540 by 540 view with scaled bleed 30 and stroke 4 gives 484 by 484.
     */
    fun captureBorderedImage(): Bitmap? {
        if (imageBitmap == null) return null
        // output image size
        val bitmap = Bitmap.createBitmap(
            (this.width - 2 * bloodWidth.scaled() + strokeWidth).toInt(),
            (this.height - 2 * bloodWidth.scaled() + strokeWidth).toInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.save()

        canvas.drawColor(Color.WHITE)
        // The shift is bleed minus half a stroke, e.g. -30 + 2 = -28, so the corner of the image
        // mask that onDraw insets by 28 lands at the bitmap origin.
        canvas.translate(-bloodWidth.scaled() + strokeWidth / 2f, -bloodWidth.scaled() + strokeWidth / 2f)
        // The frame is turned off only for this draw, so the bitmap gets just the masked image on
        // white, and then it is turned back on for the screen.
        decorationEnabled = false
        draw(canvas)
        decorationEnabled = true
        canvas.restore()

        var r = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        // Insetting by half of the 1dp line width keeps the whole stroke inside the bitmap.
        r.inset(1.dpToPx(context).toFloat() / 2f, 1.dpToPx(context).toFloat() / 2f)
        val rx = cornerRadius.scaled()
        val ry = cornerRadius.scaled()
        canvas.drawRoundRect(r, rx, ry, Paint().apply {
            strokeWidth = 1.dpToPx(context).toFloat()
            style = Paint.Style.STROKE
            color = 0xfff0f0f0.toInt()
        })

        return bitmap
    }

    var cornerRadius = 20.dpToPx(context)
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Not multiplied by scale, unlike bloodWidth and cornerRadius; it sets the border widths and
     * moves the mask edge by half a stroke.
     */
    private val strokeWidth = 2.dpToPx(context).toFloat()

    /**
     * Stays 1 until a size change or setCardSize computes it from the view size.
     */
    private var scale = 1f

    private var decorationEnabled = true

    fun setCardSize(widthPx: Int, heightPx: Int) {
        cardSize = Size(widthPx, heightPx)
        // Before the first layout, width and height are zero, so computing scale is left to
        // onSizeChanged.
        if (width > 0 && height > 0) {
            scale = (width.toFloat() / cardSize.width + height.toFloat() / cardSize.height) / 2f
            invalidate()
        }
        // requestLayout makes onMeasure run again and reshape the view to the new aspect.
        requestLayout()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // This outer layer isolates the image, so the DST_IN composite below affects only the
        // image pixels.
        canvas.saveLayer(0f, 0f, this.width.toFloat(), this.height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        // image clipped by a filet rectangle
        if (imageBitmap != null) {
            canvas.save()
            canvas.concat(imageTransformMatrix)
            canvas.drawBitmap(imageBitmap!!, null, imageOriginRect, null)
            canvas.restore()
        }

        // Whatever is drawn in this layer is composited with DST_IN on restore, keeping image
        // pixels only where the rounded rect covers them.
        canvas.saveLayer(
            0f, 0f, this.width.toFloat(), this.height.toFloat(),
            Paint().apply {
                isAntiAlias = true
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            },
            Canvas.ALL_SAVE_FLAG
        )

        var r = RectF(0f, 0f, this.width.toFloat(), this.height.toFloat())
        // The mask edge sits half a stroke outside the bleed, e.g. bleed 30 and stroke 4 give an
        // inset of 28.
        r.inset(bloodWidth.scaled() - strokeWidth / 2f, bloodWidth.scaled() - strokeWidth / 2f)
        val rx = cornerRadius.scaled()
        val ry = cornerRadius.scaled()
        canvas.drawRoundRect(r, rx, ry, Paint().apply {
            isAntiAlias = true
        })

        // The first restore applies the mask, and the second composites the masked image onto the
        // view canvas.
        canvas.restore()
        canvas.restore()

        if (decorationEnabled && !isEditingMode) {
            // draw decoration
            canvas.saveLayer(0f, 0f, this.width.toFloat(), this.height.toFloat(), null, Canvas.ALL_SAVE_FLAG)

            // fullLength is the diagonal; moving a line by half of it along the diagonal takes its
            // centre from the view centre to a corner, so the hatching covers the whole view.
            val fullLength =
                sqrt(this.width.toDouble().pow(2.0) + this.height.toDouble().pow(2.0)).toFloat()
            val patternDivide = 7.dpToPx(context).toFloat()
            var currentPosition = 0f
            // Each pass draws the bottom-left to top-right line twice, shifted forward and
            // backward along the diagonal, with passes patternDivide apart.
            while (currentPosition < fullLength / 2f) {
                canvas.save()
                canvas.translate(
                    this.width.toFloat() / fullLength * currentPosition,
                    this.height.toFloat() / fullLength * currentPosition
                )
                canvas.drawLine(
                    0f,
                    this.height.toFloat(),
                    this.width.toFloat(),
                    0f,
                    Paint().apply {
                        isAntiAlias = true
                        strokeWidth = 1.dpToPx(context).toFloat() * 0.5f
                        style = Paint.Style.STROKE
                        color = context.getColor(ColorRes.decoration)
                    })
                canvas.restore()

                canvas.save()
                canvas.translate(
                    -this.width.toFloat() / fullLength * currentPosition,
                    -this.height.toFloat() / fullLength * currentPosition
                )
                canvas.drawLine(
                    0f,
                    this.height.toFloat(),
                    this.width.toFloat(),
                    0f,
                    Paint().apply {
                        isAntiAlias = true
                        strokeWidth = 1.dpToPx(context).toFloat() * 0.5f
                        style = Paint.Style.STROKE
                        color = context.getColor(ColorRes.decoration)
                    })
                canvas.restore()

                currentPosition += patternDivide
            }

            // fill mask
            canvas.drawRoundRect(
                RectF(0f, 0f, this.width.toFloat(), this.height.toFloat()),
                cornerRadius.scaled(), cornerRadius.scaled(),
                Paint().apply {
                    isAntiAlias = true
                    color = context.getColor(ColorRes.decoration)
                    // An alpha of 76 out of 255 lays a translucent tint over the hatching.
                    alpha = (255f * 0.3f).toInt()
                })

            // draw the outer border line
            r = RectF(0f, 0f, this.width.toFloat(), this.height.toFloat())
            // Insetting by half the stroke keeps the outer border line fully inside the view.
            r.inset(strokeWidth / 2f, strokeWidth / 2f)

            canvas.drawRoundRect(r,
                cornerRadius.scaled(), cornerRadius.scaled(),
                Paint().apply {
                    isAntiAlias = true
                    strokeWidth = this@SmallCardEditorView.strokeWidth
                    style = Paint.Style.STROKE
                    color = context.getColor(ColorRes.decoration)
                })

            // clip the decoration to the outer rounded rectangle
            canvas.saveLayer(
                0f, 0f, this.width.toFloat(), this.height.toFloat(),
                Paint().apply {
                    isAntiAlias = true
                    // DST_IN keeps the frame only inside the outer rounded rect, so the hatching
                    // is trimmed at the corners.
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                },
                Canvas.ALL_SAVE_FLAG
            )

            r = RectF(0f, 0f, this.width.toFloat(), this.height.toFloat())
            r.inset(strokeWidth / 2f, strokeWidth / 2f)
            canvas.drawRoundRect(r, cornerRadius.scaled(), cornerRadius.scaled(), Paint().apply {
                isAntiAlias = true
                style = Paint.Style.FILL_AND_STROKE
                strokeWidth = this@SmallCardEditorView.strokeWidth
            })

            canvas.restore()

            // clear the area inside the bleed
            r = RectF(0f, 0f, this.width.toFloat(), this.height.toFloat())
            // CLEAR removes the frame over the card interior so the image shows through; the
            // stroke widens the cleared area by half a stroke, out to the image mask edge.
            r.inset(bloodWidth.scaled(), bloodWidth.scaled())
            val rx = cornerRadius.scaled()
            val ry = cornerRadius.scaled()
            canvas.drawRoundRect(r, rx, ry, Paint().apply {
                isAntiAlias = true
                strokeWidth = this@SmallCardEditorView.strokeWidth
                style = Paint.Style.FILL_AND_STROKE
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            })

            // draw the inner border line
            r = RectF(0f, 0f, this.width.toFloat(), this.height.toFloat())
            // The inner border is centred on the image mask edge, so it covers the seam between
            // image and frame.
            r.inset(
                bloodWidth.scaled() - strokeWidth / 2f, bloodWidth.scaled() - strokeWidth / 2f
            )

            canvas.drawRoundRect(r, cornerRadius.scaled(), cornerRadius.scaled(),
                Paint().apply {
                    isAntiAlias = true
                    strokeWidth = this@SmallCardEditorView.strokeWidth
                    style = Paint.Style.STROKE
                    color = context.getColor(ColorRes.decoration)
                })

            // This restore composites the finished frame layer over the masked image.
            canvas.restore()
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // One measured side shrinks to fit the card aspect, e.g. a 1080 by 540 card in a 1000 by
        // 600 space gives aspect 2 above 1.67, so the view becomes 1000 by 500.
        val aspect = cardSize.width.toFloat() / cardSize.height.toFloat()
        val viewAspect = measuredWidth.toFloat() / measuredHeight.toFloat()
        if (aspect > viewAspect) {
            setMeasuredDimension(measuredWidth, (measuredWidth / aspect).toInt())
        } else {
            setMeasuredDimension((measuredHeight * aspect).toInt(), measuredHeight)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // scale averages the two axis ratios, which agree once the aspect matches, e.g. a 1000 by
        // 500 view for a 1080 by 540 card gives about 0.926.
        scale = (width.toFloat() / cardSize.width + height.toFloat() / cardSize.height) / 2f
    }
}
