/*
 * Wraps a drawable icon that is positioned by its own Matrix and hands every touch callback
 * unchanged to a delegate handler. Drawing concatenates the matrix onto the canvas, so callers
 * move or scale the icon by changing the matrix returned from getMatrix. mapInverse turns points
 * back into the icon's local space, where getBounds runs from 0,0 to the drawable's intrinsic
 * size. Gravity and touch padding are only stored and returned.
 */
package annotation

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import app.annotation.AnnotationTouchHandler
import com.netease.huajia.annotation.ui.AnnotationView

/**
 * 这是图标
 */
class AnnotationIconSticker(
    private val iconDrawable: Drawable,
    private val gravity: Int,
    private val iconEvent: AnnotationTouchHandler,
    private val touchPadding: Int,
): AnnotationTouchHandler {

    /**
     * 矩阵
     */
    private val matrix = Matrix()

    init {
        // The bounds are set once to the intrinsic size at the local origin. draw and
        // getBounds/getWidth/getHeight therefore describe the same rectangle.
        iconDrawable.setBounds(0, 0, iconDrawable.intrinsicWidth, iconDrawable.intrinsicHeight)
    }

    override fun onTouchDown(stickerView: AnnotationView, event: MotionEvent) {
        iconEvent.onTouchDown(stickerView, event)
    }

    override fun onTouchUp(stickerView: AnnotationView, event: MotionEvent) {
        iconEvent.onTouchUp(stickerView, event)
    }

    override fun onTouchMove(annotationView: AnnotationView, event: MotionEvent) {
        iconEvent.onTouchMove(annotationView, event)
    }

    /**
     * 绘制
     */
     fun draw(canvas: Canvas) {

         // save/restore keep the concatenated matrix from leaking into anything drawn on this
         // canvas afterwards.
         canvas.save()
         canvas.concat(matrix)

         iconDrawable.draw(canvas)
         canvas.restore()
     }

    /**
     * 获取本地坐标边界
     */
     fun getBounds(): RectF {

         // The bounds are in local, unmapped coordinates. To get screen space, apply the matrix.
         return RectF(0f, 0f, getWidth().toFloat(), getHeight().toFloat())
     }

    /**
     * 获取标记
     */
     fun getGravity(): Int {
         return gravity
     }

    /**
     * 获取高度
     */
     fun getHeight(): Int {
         return iconDrawable.intrinsicHeight
     }

    /**
     * 获取反矩阵点
     */
    fun mapInverse(dst: FloatArray, src: FloatArray) {

        // A fresh inverse is computed on every call so it follows the current matrix. If the
        // matrix cannot be inverted, invert returns false and leaves this identity, so the points
        // come out unchanged.
        val mInverseMatrix = Matrix()

        matrix.invert(mInverseMatrix)

        mInverseMatrix.mapPoints(dst, src)
    }

    /**
     * 获取矩阵
     */
    fun getMatrix(): Matrix {
        return matrix
    }

    /**
     * 获取点击区域
     */
    fun getTouchPadding(): Int {
        return touchPadding
    }

    /**
     * 获取宽度
     */
    fun getWidth(): Int {
        return iconDrawable.intrinsicWidth
    }

    companion object
}
