/*
 * Draws a picture over a dark fill and, outside editing mode, covers it with the blood image
 * tinted to a single color. The blood image also sets the view's aspect ratio in onMeasure. The
 * picture's transform matrix and origin rect are used on screen and reused by two exports.
 * composeMaskedBitmap clips the picture with the letterboxed mask at view size. exportCardBitmap
 * rescales the same transform to cardSize. Nothing is drawn until setBloodImageFile has supplied
 * an image.
 */
package com.netease.huajia.physical_editor.ui.acrylic_card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Size
import app.ext2.awaitMain
import com.netease.huajia.physical_editor.ui.BaseEditorView
import com.netease.huajia.physical_editor.ui.BitmapCopyHelper
import java.io.File
import res.ColorRes

class MeldeVikView(
    context: Context, attributeSet: AttributeSet
) : BaseEditorView(context, attributeSet) {
    /**
     * While null, onDraw draws nothing and onMeasure keeps the default measured size.
     */
    private var bloodImage: Bitmap? = null
    /**
     * Only the path is kept, so the mask is decoded again on each loadMaskBitmap or
     * composeMaskedBitmap call.
     */
    private var maskFile: File? = null
    /**
     * SRC_IN keeps the blood image's alpha but replaces every color with the tint, so it draws as
     * a one-color silhouette.
     */
    private var tintPaint: Paint? = null

    /**
     * Pixel size of the exported card, 590x590 until setCardSize is called. It has no effect on
     * the on-screen layout.
     */
    var cardSize: Size = Size(590, 590)
        private set

    init {
        val color = context.getColor(ColorRes.bloodTint)
            tintPaint = Paint().apply {
            this.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    fun setCardSize(widthPx: Int, heightPx: Int) {
        cardSize = Size(widthPx, heightPx)
    }

    fun setBloodImageFile(file: File) {
        bloodImage = BitmapFactory.decodeFile(file.absolutePath)
        // A relayout is needed because onMeasure derives the view's size from this image's aspect
        // ratio.
        requestLayout()
    }

    fun setMaskImageFile(file: File) {
        maskFile = file
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        if (bloodImage == null) {
            return
        }
        // Turns on antialiasing and bitmap filtering for every draw on this canvas, including the
        // picture drawn with a null paint.
        canvas.setDrawFilter(
            PaintFlagsDrawFilter(
            0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        ))
        canvas.drawColor(0xFF282828.toInt())

        // The picture goes under the tint overlay drawn last, so the overlay covers it.
        if (imageBitmap != null) {
            canvas.save()
            canvas.concat(imageTransformMatrix)
            canvas.drawBitmap(imageBitmap!!, null, imageOriginRect, null)
            canvas.restore()
        }

        if (!isEditingMode) {
            canvas.drawBitmap(bloodImage!!, null, Rect(0, 0, width, height), tintPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (bloodImage != null) {
            // Shrink the measured size to the blood image's aspect ratio
            val scale = (measuredWidth.toFloat() / bloodImage!!.width)
                .coerceAtMost(measuredHeight.toFloat() / bloodImage!!.height)
            // For example, a measured 1000x800 view and a 500x500 image give a scale of min(2,
            // 1.6) = 1.6, so the view becomes 800x800.
            setMeasuredDimension((bloodImage!!.width * scale).toInt(), (bloodImage!!.height * scale).toInt())
        }
    }

    fun loadMaskBitmap(): Bitmap? {
        return maskFile?.let {
            BitmapFactory.decodeFile(it.absolutePath)
        }
    }

    fun composeMaskedBitmap(): Bitmap? {
        if (imageBitmap == null) return null
        if (maskFile == null) return null
        // The output matches the view size, so the on-screen transform applies without rescaling.
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val maskBitmap = BitmapFactory.decodeFile(maskFile!!.absolutePath)
        val maskBitmapLetterbox = letterboxBitmap(maskBitmap, width, height)


        val canvas = Canvas(result)
        // The mask is laid down first at half alpha as a backdrop. After the picture is painted,
        // DST_IN keeps pixels only where the mask is opaque, scaling their alpha by the mask's
        // alpha.
        canvas.drawBitmap(maskBitmapLetterbox, 0f, 0f, Paint().apply { isAntiAlias = true; alpha = (0xFF * 0.5f).toInt() })
        canvas.save()
        canvas.concat(imageTransformMatrix)
        canvas.drawBitmap(imageBitmap!!, null, imageOriginRect, null)
        canvas.restore()

        canvas.drawBitmap(maskBitmapLetterbox, 0f, 0f, Paint().apply { isAntiAlias = true; xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) })
        return result
    }

    /**
     * The card is rendered on the calling thread, and the white-ink conversion runs inside
     * awaitMain.
     */
    suspend fun saveWhiteInk(): Bitmap? {
        val bitmap = exportCardBitmap()
        return awaitMain {
            BitmapCopyHelper.createWhiteInkBitmap(bitmap)
        }
    }

    fun exportCardBitmap(): Bitmap? {
        if (imageBitmap == null) {
            return null
        }
        val result = Bitmap.createBitmap(cardSize.width, cardSize.height, Bitmap.Config.ARGB_8888)
        val scaleW = cardSize.width.toFloat() / width
        val scaleH = cardSize.height.toFloat() / height
        val canvas = Canvas(result)
        canvas.save()
        // postConcat applies the scale after the on-screen transform. For example, a 400-wide view
        // exported at 800 gives scaleW = 2, so the picture lands in the same relative place on the
        // card.
        val matrix = Matrix(imageTransformMatrix).apply {
            val matrixScale = Matrix()
            matrixScale.postScale(scaleW, scaleH)
            postConcat(matrixScale)
        }
        canvas.concat(matrix)
        canvas.drawBitmap(imageBitmap!!, null, imageOriginRect, null)
        canvas.restore()

        return result
    }
}
