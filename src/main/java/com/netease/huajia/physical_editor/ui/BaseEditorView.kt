package com.netease.huajia.physical_editor.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.imageloader.ImageLoader
import java.io.File
import kotlin.math.atan2
import kotlin.math.hypot
import landefen.LandeFenTransform

/**
 * The user's image on a goods editor: drawn by the subclasses into [imageOriginRect] (the image
 * filling the view, centred) under [imageTransformMatrix], which a one-finger drag moves and a
 * two-finger gesture scales and turns while editing mode is on.
 */
open class BaseEditorView(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {

    var imageBitmap: Bitmap? = null
        private set

    val imageTransformMatrix: Matrix = Matrix()

    val imageOriginRect: RectF = RectF()

    private var editingMode = false

    /** Guides and overlays are left out while the image is being moved. */
    val isEditingMode: Boolean get() = editingMode

    /** Set while the view draws itself into an export, which leaves the guides out. */
    var isScreenShot: Boolean = false

    private var onEditGestureEnd: (() -> Unit)? = null

    fun setEditingMode(editing: Boolean) {
        editingMode = editing
        invalidate()
    }

    fun setOnEditGestureEnd(listener: (() -> Unit)?) {
        onEditGestureEnd = listener
    }

    fun hasImage(): Boolean = imageBitmap != null

    /** Decodes the file (on the caller's thread) and shows it, placed by [transform] when given. */
    fun loadImageFile(file: File, transform: LandeFenTransform? = null) {
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return
        post {
            imageBitmap = bitmap
            updateOriginRect()
            imageTransformMatrix.reset()
            transform?.let { applyTransform(it) }
            invalidate()
        }
    }

    /**
     * Shows [bitmap] in place of the image, filling the view as a loaded one does (the acrylic
     * editor's default contour hands its picture back framed in the acrylic).
     */
    fun setImageBitmap(bitmap: Bitmap) {
        imageBitmap = bitmap
        updateOriginRect()
        imageTransformMatrix.reset()
        invalidate()
    }

    open fun clearImage() {
        imageBitmap = null
        imageTransformMatrix.reset()
        invalidate()
    }

    /** Fetches [url] sized to [width]x[height] as a file for the goods' own art (frames, borders, shadows). */
    protected fun loadImage(url: String, width: Int, height: Int, onLoadReady: (File) -> Unit = {}, onLoadFail: () -> Unit = {}) {
        ImageLoader.loadFile(
            context,
            ImageUrlBuilder.buildUrl(url, width, height, LoadingScene.PHYSICAL_EDITOR),
            onLoadFailed = onLoadFail,
            onLoadReady = onLoadReady,
        )
    }

    fun currentMatrix(): Matrix = Matrix(imageTransformMatrix)

    fun restoreMatrix(matrix: Matrix) {
        imageTransformMatrix.set(matrix)
        invalidate()
    }

    open fun reset() {
        imageTransformMatrix.reset()
        invalidate()
    }

    /** Mirrors the image left to right about its own centre. */
    fun flip() {
        val shown = RectF(imageOriginRect).also { imageTransformMatrix.mapRect(it) }
        imageTransformMatrix.postScale(-1f, 1f, shown.centerX(), shown.centerY())
        invalidate()
    }

    /**
     * The image's place as fractions of the view: its shown width and height, its centre, its
     * turn in degrees and whether it is mirrored.
     */
    val transform: LandeFenTransform
        get() {
            val v = FloatArray(9).also { imageTransformMatrix.getValues(it) }
            val flipped = v[Matrix.MSCALE_X] * v[Matrix.MSCALE_Y] - v[Matrix.MSKEW_X] * v[Matrix.MSKEW_Y] < 0
            val scale = hypot(v[Matrix.MSCALE_Y], v[Matrix.MSKEW_X])
            val rotate = Math.toDegrees(atan2(-v[Matrix.MSKEW_X], v[Matrix.MSCALE_Y]).toDouble()).toFloat()
            val center = floatArrayOf(imageOriginRect.centerX(), imageOriginRect.centerY())
            imageTransformMatrix.mapPoints(center)
            val w = width.coerceAtLeast(1).toFloat()
            val h = height.coerceAtLeast(1).toFloat()
            return LandeFenTransform(
                imageOriginRect.width() * scale / w,
                imageOriginRect.height() * scale / h,
                center[0] / w,
                center[1] / h,
                rotate,
                flipped,
            )
        }

    private fun applyTransform(t: LandeFenTransform) {
        if (imageOriginRect.isEmpty) return
        val scale = t.w * width / imageOriginRect.width()
        val cx = imageOriginRect.centerX()
        val cy = imageOriginRect.centerY()
        imageTransformMatrix.reset()
        if (t.isHorizontalFlipped) imageTransformMatrix.postScale(-1f, 1f, cx, cy)
        imageTransformMatrix.postScale(scale, scale, cx, cy)
        imageTransformMatrix.postRotate(t.rotate, cx, cy)
        imageTransformMatrix.postTranslate(t.x * width - cx, t.y * height - cy)
    }

    /** The image scaled to cover the view, centred. */
    private fun updateOriginRect() {
        val bitmap = imageBitmap ?: return
        if (width == 0 || height == 0) return
        val scale = maxOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val w = bitmap.width * scale
        val h = bitmap.height * scale
        imageOriginRect.set((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateOriginRect()
    }

    /** The bitmap scaled to fit [w]x[h] and centred on a clear bitmap of that size. */
    protected fun letterboxBitmap(bitmap: Bitmap, w: Int, h: Int): Bitmap {
        val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val scale = minOf(w.toFloat() / bitmap.width, h.toFloat() / bitmap.height)
        val bw = bitmap.width * scale
        val bh = bitmap.height * scale
        Canvas(result).drawBitmap(bitmap, null, RectF((w - bw) / 2f, (h - bh) / 2f, (w + bw) / 2f, (h + bh) / 2f), null)
        return result
    }

    /** Draws [bitmap] stretched over [region]. */
    protected fun drawBitmapInRegion(region: RectF, canvas: Canvas, bitmap: Bitmap, paint: Paint? = null) {
        canvas.drawBitmap(bitmap, null, region, paint)
    }

    private var lastX = 0f
    private var lastY = 0f
    private var lastSpan = 0f
    private var lastAngle = 0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!editingMode || imageBitmap == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }

            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                lastSpan = span(event)
                lastAngle = angle(event)
            }

            MotionEvent.ACTION_MOVE -> if (event.pointerCount >= 2) {
                val px = (event.getX(0) + event.getX(1)) / 2f
                val py = (event.getY(0) + event.getY(1)) / 2f
                val span = span(event)
                val angle = angle(event)
                if (lastSpan > 0f) imageTransformMatrix.postScale(span / lastSpan, span / lastSpan, px, py)
                imageTransformMatrix.postRotate(angle - lastAngle, px, py)
                lastSpan = span
                lastAngle = angle
            } else {
                imageTransformMatrix.postTranslate(event.x - lastX, event.y - lastY)
                lastX = event.x
                lastY = event.y
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // the finger left down goes on dragging from where it is
                val i = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(i)
                lastY = event.getY(i)
                lastSpan = 0f
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onEditGestureEnd?.invoke()
        }
        invalidate()
        return true
    }

    private fun span(e: MotionEvent) = hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1))

    private fun angle(e: MotionEvent) =
        Math.toDegrees(atan2((e.getY(1) - e.getY(0)).toDouble(), (e.getX(1) - e.getX(0)).toDouble())).toFloat()
}
