/*
 * Holds the geometry that every sticker shares: a move matrix and an extra matrix that place a
 * width-by-height local box, plus opacity and flip flags. Subclasses supply the size and the
 * drawing. mapPoints and containsPoint apply both matrices, move first, while mapRect,
 * getMappedBounds and mapPointsToLocal use the move matrix alone.
 */
package app.watermark.sticker

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable

abstract class Sticker(private val stickerType: StickerType) {
    /**
     * Separate from getBoundingBox: only setBounds changes it, by copying the given rect, and
     * getBounds returns this same object.
     */
    private val bounds = RectF()
    private val matrix = Matrix()
    private val extraMatrix = Matrix()
    private val matrixValues = FloatArray(9)
    private var flippedH = false
    private var flippedV = false
    private var opacity = 1.0f

    abstract fun draw(canvas: Canvas)
    abstract fun getDrawable(): Drawable?
    abstract fun getHeight(): Int
    abstract fun getWidth(): Int

    private fun fillBounds(rect: RectF) {
        rect.set(0.0f, 0.0f, getWidth().toFloat(), getHeight().toFloat())
    }

    fun setMatrix(value: Matrix?): Sticker {
        matrix.set(value)
        return this
    }

    fun setOpacity(value: Float) {
        opacity = value
    }

    /**
     * Maps a screen point back to local space through the inverse of move-then-extra and tests it
     * against the local box. If the combined matrix is singular, invert leaves tempMatrix as
     * identity and the raw point is tested.
     */
    fun containsPoint(point: FloatArray): Boolean {
        val tempMatrix = Matrix()
        val localMatrix = Matrix().apply {
            postConcat(matrix)
            postConcat(extraMatrix)
        }
        localMatrix.invert(tempMatrix)
        
        val localPoint = FloatArray(2)
        tempMatrix.mapPoints(localPoint, point)
        return getBoundingBox().contains(localPoint[0], localPoint[1])
    }

    fun getBoundingBox(): RectF {
        return RectF().apply {
            fillBounds(this)
        }
    }

    /**
     * Writes eight values as four x,y pairs, unflipped order top-left, top-right, bottom-left,
     * bottom-right, in unmapped local coordinates. With width 100, height 50 and no flip that is
     * 0,0 100,0 0,50 100,50.
     */
    fun getCornerPoints(points: FloatArray) {
        val width = getWidth().toFloat()
        val height = getHeight().toFloat()

        // 根据翻转状态设置角点坐标
        when {
            !flippedH && !flippedV -> {
                points[0] = 0f; points[1] = 0f
                points[2] = width; points[3] = 0f
                points[4] = 0f; points[5] = height
                points[6] = width; points[7] = height
            }
            flippedV && !flippedH -> {
                points[0] = 0f; points[1] = height
                points[2] = width; points[3] = height
                points[4] = 0f; points[5] = 0f
                points[6] = width; points[7] = 0f
            }
            flippedH && !flippedV -> {
                points[0] = width; points[1] = 0f
                points[2] = 0f; points[3] = 0f
                points[4] = width; points[5] = height
                points[6] = 0f; points[7] = height
            }
            flippedH && flippedV -> {
                points[0] = width; points[1] = height
                points[2] = 0f; points[3] = height
                points[4] = width; points[5] = 0f
                points[6] = 0f; points[7] = 0f
            }
        }
    }

    fun getExtraMatrix(): Matrix = extraMatrix

    fun getCenter(): PointF {
        return PointF().apply {
            computeCenter(this)
        }
    }

    fun computeCenter(point: PointF) {
        // Multiplying by 1.0f before halving avoids integer division: width 101 gives 50.5, not
        // 50.
        point.set((getWidth() * 1.0f) / 2, (getHeight() * 1.0f) / 2)
    }

    fun getBounds(): RectF {
        return bounds
    }

    fun mapPointsToLocal(dst: FloatArray?, src: FloatArray?) {
        val inverse = Matrix()
        matrix.invert(inverse)
        inverse.mapPoints(dst, src)
    }

    fun getMappedBounds(): RectF {
        return RectF().apply {
            mapRect(this, getBoundingBox())
        }
    }

    fun mapRect(dst: RectF, bound: RectF) {
        matrix.mapRect(dst, bound)
    }

    fun getMappedCenter(): PointF {
        return getCenter().apply {
            mapCenter(this, FloatArray(2), FloatArray(2))
        }
    }

    /**
     * src and mappedPoints are scratch arrays of at least two values; with width 100, height 50, a
     * move matrix translating by 10,20 and an identity extra matrix, dst ends at 60,45.
     */
    fun mapCenter(dst: PointF, mappedPoints: FloatArray, src: FloatArray) {
        computeCenter(dst)
        src[0] = dst.x
        src[1] = dst.y
        mapPoints(mappedPoints, src)
        dst.set(mappedPoints[0], mappedPoints[1])
    }

    fun mapPoints(dst: FloatArray, src: FloatArray) {
        matrix.mapPoints(dst, src)
        extraMatrix.mapPoints(dst, dst)
    }

    fun moveMatrix(): Matrix = matrix

    fun getOpacity(): Float = opacity

    fun getStickerType(): StickerType = stickerType

    open fun onDetach() {}

    fun setBounds(bound: RectF) {
        bounds.set(bound)
    }
}
