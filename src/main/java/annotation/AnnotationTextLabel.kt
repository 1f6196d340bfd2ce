/*
 * A text label drawn from an off-screen TextView that is measured and laid out by hand, never
 * attached to a view hierarchy, and painted onto a canvas through the label's own matrix. Local
 * coordinates run from 0,0 to the laid-out size. The mapped getters carry local points into canvas
 * space through the matrix, and hitTest goes back through its inverse. setText re-measures, so
 * width and height follow the new text, while setMatrix copies into the owned matrix rather than
 * keeping the caller's.
 */
package annotation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import app.device.dpToPx

class AnnotationTextLabel(
    context: Context,
    private val maxWidth: Int,
    private val id: String,
    private var text: String,
    private var textColor: Int,
    private val textSize: Float,
) {

    /**
     * 文本
     */
    private val textView = TextView(context).apply {
        // The padding of 12dp left and right and 8dp top and bottom counts in the measured size,
        // so the bounds and hit area include it.
        setPadding(
            12.dpToPx(context),
            8.dpToPx(context),
            12.dpToPx(context),
            8.dpToPx(context)
        )
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setText(text)
        setTextColor(textColor)
        setTextSize(textSize)

        // Width AT_MOST maxWidth makes long text wrap instead of growing past maxWidth. The height
        // limit (1 shl 30) - 1 = 1073741823 is the largest size a MeasureSpec's 30 size bits can
        // hold, which leaves height effectively unbounded.
        measure(
            MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec((1 shl 30) - 1, MeasureSpec.AT_MOST)
        )
        // Without layout, the view's width and height stay 0, and getWidth/getHeight read exactly
        // those values.
        layout(0, 0, measuredWidth, measuredHeight)
    }

    /**
     * 矩阵
     */
    private val matrix = Matrix()

    /**
     * 点击测试
     */
    fun hitTest(point: FloatArray): Boolean {

        // The canvas-space point is mapped back into local space and tested against the unrotated
        // local bounds. A rotated label is therefore hit by its true shape, not by its enclosing
        // box. Only the first x,y pair of point is used.
        val inverse = Matrix()
        matrix.invert(inverse)

        val out = FloatArray(2)
        inverse.mapPoints(out, point)

        // RectF.contains counts the left and top edges as inside but not the right and bottom
        // edges.
        return getLocalBounds().contains(out[0], out[1])
    }

    /**
     * 绘制
     */
    fun draw(canvas: Canvas) {

        canvas.save()
        canvas.concat(matrix)

        textView.draw(canvas)

        canvas.restore()
    }

    /**
     * 获取本地坐标边界
     */
    fun getLocalBounds(): RectF {

        return RectF(0f, 0f, getWidth().toFloat(), getHeight().toFloat())
    }

    /**
     * 获取本地坐标边界四角的坐标点
     */
    fun getCorners(): FloatArray {

        // Flattened x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
        return floatArrayOf(
            0f, 0f,                     // 左上
            getWidth().toFloat(), 0f,   // 右上
            getWidth().toFloat(), getHeight().toFloat(), // 右下
            0f, getHeight().toFloat()   // 左下
        )
    }

    /**
     * 获取本地中点坐标
     */
    fun getCenter(): PointF {

        // For a 200x60 label the centre is (100, 30).
        return PointF().apply {
            set(getWidth() / 2f, getHeight() / 2f)
        }
    }

    fun getHeight(): Int {
        return textView.height
    }

    fun getId(): String {
        return id
    }

    /**
     * 获取映射边界
     */
    fun getMappedBounds(): RectF {

        val original = getLocalBounds()

        val mapped = RectF()
        // mapRect returns the axis-aligned box around the transformed rectangle. Under rotation
        // this is larger than the label itself.
        matrix.mapRect(mapped, original)

        return mapped
    }

    /**
     * 获取映射四角坐标
     */
    fun getMappedCorners(): FloatArray {

        val corners = getCorners()
        // Mapping happens in place on the fresh array from getCorners, so no shared state is
        // changed.
        matrix.mapPoints(corners)
        return corners
    }

    /**
     * 获取中点映射坐标
     */
    fun getMappedCenter(): PointF {

        val src = getCenter()

        val pts = floatArrayOf(src.x, src.y)

        matrix.mapPoints(pts, pts)

        return PointF().apply {
            set(pts[0], pts[1])
        }
    }

    /**
     * Returns the live matrix, so changes to it move the drawn label directly. setMatrix, by
     * contrast, copies.
     */
    fun getMatrix(): Matrix {
        return matrix
    }

    fun getMaxWidth(): Int {
        return maxWidth
    }

    fun getText(): String {
        return text
    }

    fun getTextColor(): Int {
        return textColor
    }

    fun getTextSize(): Float {
        return textSize
    }

    fun getWidth(): Int {
        return textView.width
    }

    fun setMatrix(matrix: Matrix) {
        // Copies the values, so the caller may go on changing its own matrix without affecting
        // this label.
        this.matrix.set(matrix)
    }

    fun setText(text: String) {
        this.text = text
        textView.setText(this.text)

        // Uses the same measure and layout as construction. Without it, getWidth/getHeight and
        // every bound would keep the old text's size.
        textView.measure(
            MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec((1 shl 30) - 1, MeasureSpec.AT_MOST)
        )
        textView.layout(0, 0, textView.measuredWidth, textView.measuredHeight)
    }

    fun setTextColor(textColor: Int) {
        this.textColor = textColor
        // A colour change leaves the size as it is, so no re-measure is needed.
        textView.setTextColor(this.textColor)
    }
}
