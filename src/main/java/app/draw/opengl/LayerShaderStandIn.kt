package app.draw.opengl

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import app.draw.action.Layer

/**
 * Stand-in for the tree's OpenGL layer shader (`app/draw/opengl/LayerShader.kt`, which stays in
 * src/pending with the GL canvas it draws on): no GPU here, so a layer's pixels are a plain
 * Bitmap of the canvas's size that a Canvas draws on. Only the members `app.draw.action.Layer`
 * calls.
 */
class LayerShader(val canvasWidth: Int, val canvasHeight: Int) {
    var bitmap: Bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
        private set
    val canvas get() = Canvas(bitmap)
    val width: Int get() = canvasWidth
    /** Moves on with every change to the pixels (what the GL shader's texture id tells the layer list). */
    var textureId = 0
        private set
    var drawInfo: Layer? = null
    var opacity = 1f
        private set

    fun init() {
        if (bitmap.isRecycled) bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
        textureId++
    }

    fun release() = bitmap.recycle()

    fun clear() {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        textureId++
    }

    fun setOpacity(opacity: Float) {
        this.opacity = opacity
    }

    fun draw() {
        textureId++
    }

    fun flipHorizontal() = flip(-1f, 1f)

    fun flipVertical() = flip(1f, -1f)

    private fun flip(sx: Float, sy: Float) {
        val matrix = Matrix().apply { setScale(sx, sy, canvasWidth / 2f, canvasHeight / 2f) }
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, canvasWidth, canvasHeight, matrix, false)
        textureId++
    }

    fun getBitmapBlocking(): Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)

    fun getBitmapAsync(callback: (Bitmap) -> Unit) = callback(getBitmapBlocking())

    fun getThumbnailBitmap(width: Int, height: Int): Bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)

    fun getThumbnailBitmapAsync(width: Int, height: Int, callback: (Bitmap) -> Unit) = callback(getThumbnailBitmap(width, height))
}
