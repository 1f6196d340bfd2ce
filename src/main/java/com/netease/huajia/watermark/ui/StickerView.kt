package com.netease.huajia.watermark.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.watermark.sticker.IconSticker
import app.watermark.sticker.Sticker
import java.io.File

/**
 * The watermark screen's picture with its stickers over it (EditorPageBinding.stickerView). Stickers are placed in
 * the picture's own pixels; the view fits the picture in and draws them with the same scale, so [captureBitmap]
 * gives the picture at full size with the stickers on it. A drag moves the touched sticker, which becomes current; its
 * handles ([icons]) are drawn at its corners and take the touches on them. [cropTo] crops the picture to a ratio.
 */
class StickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    var imageFile: File? = null
        private set

    var image: Bitmap? = null
        private set

    private val stickerList = ArrayList<Sticker>()

    val stickers: List<Sticker> get() = stickerList

    var currentSticker: Sticker? = null
        private set

    /** The current sticker's handles, at its corners by their gravity (0..3: top left, top right, bottom left, bottom right). */
    var icons: List<IconSticker> = emptyList()

    private var touchedIcon: IconSticker? = null

    /** The picture as loaded, which a crop is taken from. */
    private var original: Bitmap? = null

    private val fitMatrix = Matrix()
    private val lastPoint = FloatArray(2)

    /** Decodes the picture; false when the file can't be read as an image. */
    fun setImageFile(file: File): Boolean {
        val bitmap = if (file.isFile) file.inputStream().use { BitmapFactory.decodeStream(it) } else null
        if (bitmap == null || bitmap.width <= 0 || bitmap.height <= 0) return false
        imageFile = file
        image = bitmap
        original = bitmap
        invalidate()
        return true
    }

    fun addSticker(sticker: Sticker) {
        stickerList.add(sticker)
        currentSticker = sticker
        invalidate()
    }

    fun removeSticker(sticker: Sticker) {
        stickerList.remove(sticker)
        sticker.onDetach()
        if (currentSticker == sticker) currentSticker = stickerList.lastOrNull()
        invalidate()
    }

    fun applyOpacity(sticker: Sticker, opacity: Float) {
        sticker.setOpacity(opacity)
        invalidate()
    }

    /** Crops the picture as loaded to its middle part of [ratioWidth]:[ratioHeight], as large as fits. */
    fun cropTo(ratioWidth: Int, ratioHeight: Int) {
        val source = original ?: return
        val width = minOf(source.width, source.height * ratioWidth / ratioHeight)
        val height = minOf(source.height, source.width * ratioHeight / ratioWidth)
        image = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
        invalidate()
    }

    /** The picture at its own size with the stickers drawn on it. */
    fun captureBitmap(): Bitmap {
        val source = checkNotNull(image) { "no picture" }
        val bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(source, 0f, 0f, null)
        stickerList.forEach { it.draw(canvas) }
        return bitmap
    }

    private fun updateFitMatrix() {
        val source = image ?: return
        fitMatrix.setRectToRect(
            RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            Matrix.ScaleToFit.CENTER,
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val source = image ?: return
        updateFitMatrix()
        canvas.save()
        canvas.concat(fitMatrix)
        canvas.drawBitmap(source, 0f, 0f, null)
        stickerList.forEach { it.draw(canvas) }
        canvas.restore()
        val current = currentSticker ?: return
        placeIcons(current)
        icons.forEach { it.draw(canvas) }
    }

    /** Puts the handles at [sticker]'s corners, in the view's pixels. */
    private fun placeIcons(sticker: Sticker) {
        updateFitMatrix()
        val corners = FloatArray(8)
        sticker.getCornerPoints(corners)
        sticker.mapPoints(corners, corners)
        fitMatrix.mapPoints(corners)
        icons.forEach { icon ->
            val index = icon.gravity.coerceIn(0, 3) * 2
            icon.moveMatrix().setTranslate(corners[index] - icon.getWidth() / 2f, corners[index + 1] - icon.getHeight() / 2f)
        }
    }

    /** The current sticker's handle at a touch, with its touch padding around it. */
    private fun iconAt(event: MotionEvent): IconSticker? {
        placeIcons(currentSticker ?: return null)
        return icons.firstOrNull { icon ->
            val local = FloatArray(2)
            icon.mapPointsToLocal(local, floatArrayOf(event.x, event.y))
            val padding = icon.touchPadding.toFloat()
            icon.getBoundingBox().apply { inset(-padding, -padding) }.contains(local[0], local[1])
        }
    }

    /** A touch point in the picture's pixels. */
    private fun toImagePoint(event: MotionEvent): FloatArray {
        updateFitMatrix()
        val inverse = Matrix()
        fitMatrix.invert(inverse)
        val point = floatArrayOf(event.x, event.y)
        inverse.mapPoints(point)
        return point
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val point = toImagePoint(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchedIcon = iconAt(event)?.also { it.onTouchDown(this, event) }
                if (touchedIcon != null) return true
                val touched = stickerList.lastOrNull { it.containsPoint(point) } ?: return false
                currentSticker = touched
                point.copyInto(lastPoint)
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                touchedIcon?.let {
                    it.onTouchMove(this, event)
                    return true
                }
                val sticker = currentSticker ?: return false
                sticker.moveMatrix().postTranslate(point[0] - lastPoint[0], point[1] - lastPoint[1])
                point.copyInto(lastPoint)
                invalidate()
            }
            MotionEvent.ACTION_UP -> touchedIcon?.let {
                touchedIcon = null
                it.onTouchUp(this, event)
                invalidate()
            }
        }
        return true
    }
}
