/*
 * Fills the view with the image, dims everything outside a centred viewport of configurable shape
 * and width/height ratio, and cuts that viewport out of the bitmap. configure sets the shape,
 * ratio and label and redraws. viewport() computes the one rectangle that both onDraw and the crop
 * use, so what is saved matches what is shown. cropper().crop() returns a CropRequest whose
 * quality and format setters chain; saveTo cuts the bitmap at once, then compresses and writes it
 * in an AsyncTask and reports success through onDone.
 */
package com.netease.huajia.ui.photo.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import java.io.File
import java.io.FileOutputStream

/**
 * The crop screen's image view: the image fills the view (centre crop), a viewport of the given
 * shape and width/height ratio is drawn over it, and the viewport's part of the image is what
 * [cropper] saves.
 */
class CropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    enum class Shape { RECTANGLE, OVAL }

    private var shape = Shape.RECTANGLE
    private var viewportRatio = 1f
    private var label = ""
    private val overlayPaint = Paint().apply { color = 0xC8000000.toInt() }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        // 14 times scaledDensity gives 14sp in pixels, so the label follows the user's font size
        // setting.
        textSize = 14 * resources.displayMetrics.scaledDensity
    }

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun configure(shape: Shape, viewportRatio: Float, label: String) {
        this.shape = shape
        // A ratio of zero, a negative ratio or NaN (NaN > 0f is false) falls back to 1, a square,
        // which keeps viewport() from dividing by zero.
        this.viewportRatio = if (viewportRatio > 0f) viewportRatio else 1f
        this.label = label
        invalidate()
    }

    /** The viewport in view coordinates: as wide as the view allows, centred. */
    private fun viewport(): RectF {
        // Example: a 1080×1920 view with ratio 0.5 gives w=1080 and h=2160, which is taller than
        // 1920, so h=1920, w=960, left=60 and top=0.
        var w = width.toFloat()
        var h = w / viewportRatio
        if (h > height) {
            h = height.toFloat()
            w = h * viewportRatio
        }
        val left = (width - w) / 2
        val top = (height - h) / 2
        return RectF(left, top, left + w, top + h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val port = viewport()
        val path = Path().apply {
            // Under EVEN_ODD, the area inside both the full rectangle and the viewport counts
            // twice and stays unfilled, so only the area outside the viewport is darkened. For
            // OVAL, the hole is the ellipse inscribed in the viewport rectangle.
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            if (shape == Shape.OVAL) addOval(port, Path.Direction.CW) else addRect(port, Path.Direction.CW)
        }
        canvas.drawPath(path, overlayPaint)
        // The label is centred horizontally, with its baseline two text sizes below the viewport's
        // bottom edge.
        if (label.isNotEmpty()) canvas.drawText(label, width / 2f, port.bottom + labelPaint.textSize * 2, labelPaint)
    }

    fun cropper(): Cropper = Cropper()

    inner class Cropper {
        fun crop(): CropRequest = CropRequest()
    }

    inner class CropRequest {
        private var quality = 100
        private var format = Bitmap.CompressFormat.PNG

        fun quality(quality: Int): CropRequest = apply { this.quality = quality }

        fun compressFormat(format: Bitmap.CompressFormat): CropRequest = apply { this.format = format }

        /** Cuts the viewport's part of the shown image and writes it to [file] off the main thread. */
        @Suppress("DEPRECATION")
        fun saveTo(file: File, onDone: (Boolean) -> Unit): AsyncTask<Boolean, Boolean, Boolean> {
            // The crop runs on the calling thread before the task starts, so it uses the image and
            // matrix as they are at this call.
            val cropped = cropBitmap()
            val task = object : AsyncTask<Boolean, Boolean, Boolean>() {
                override fun doInBackground(vararg params: Boolean?): Boolean {
                    // A null crop (no BitmapDrawable, zero size or a matrix that cannot be
                    // inverted) reports false and writes no file.
                    cropped ?: return false
                    return try {
                        // compress's own result is returned; any exception, such as a file that
                        // cannot be opened, becomes false.
                        FileOutputStream(file).use { cropped.compress(format, quality, it) }
                    } catch (e: Exception) {
                        false
                    }
                }

                override fun onPostExecute(result: Boolean) = onDone(result)
            }
            return task.execute()
        }

        private fun cropBitmap(): Bitmap? {
            val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return null
            if (width == 0 || height == 0) return null
            val inverse = android.graphics.Matrix()
            // imageMatrix maps bitmap pixels to view coordinates, so its inverse maps the viewport
            // back into bitmap pixels.
            if (!imageMatrix.invert(inverse)) return null
            val port = viewport()
            inverse.mapRect(port)
            // These clamps keep createBitmap within bounds: left and top inside the bitmap, and
            // width and height at least 1 and no more than what remains. Example: for a bitmap 100
            // wide, a mapped left of -5 becomes 0 and a width of 120 becomes 100.
            val left = port.left.toInt().coerceIn(0, bitmap.width - 1)
            val top = port.top.toInt().coerceIn(0, bitmap.height - 1)
            val w = port.width().toInt().coerceIn(1, bitmap.width - left)
            val h = port.height().toInt().coerceIn(1, bitmap.height - top)
            return Bitmap.createBitmap(bitmap, left, top, w, h)
        }
    }
}
