/*
 * Draws outlined text with a hidden inner TextView whose paint only strokes, so it paints glyph
 * outlines in the stroke color beneath this view's normal fill. Text, size, typeface, gravity,
 * line and layout settings are copied into it, and it is measured and laid out with the same
 * values. Both views are painted into a view-sized off-screen bitmap, which is then drawn to the
 * screen; without that bitmap only the fill appears.
 */
package com.netease.huajia.composable_view.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import res.Styleable

/**
 * 带描边效果的 TextView
 */
internal class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : AppCompatTextView(context, attributeSet) {

    private val textView: TextView = AppCompatTextView(context, attributeSet)
    /**
     * Null until onSizeChanged sees a positive size, or after allocation fails; onDraw then skips
     * the outline.
     */
    private var strokeCanvas: BitmapCanvas? = null

    var strokeWidth: Float = 0.0f
        set(value) {
            field = value
            textView.paint.strokeWidth = value
            invalidate()
        }

    @ColorInt
    var strokeColor: Int = 0
        set(value) {
            field = value
            // The inner view's text color is the outline color, since its paint only strokes.
            textView.setTextColor(value)
            invalidate()
        }


    init {
        context.obtainStyledAttributes(attributeSet, Styleable.StrokeTextView).apply {
            strokeWidth = getDimension(Styleable.StrokeTextView_strokeWidth, 6f)
            strokeColor = getColor(Styleable.StrokeTextView_strokeColor, Color.BLACK)
            recycle()
        }

        textView.paint.apply {
            strokeWidth = this@StrokeTextView.strokeWidth
            style = Paint.Style.STROKE
        }

        textView.setTextColor(strokeColor)
        // Gravity set during the superclass constructor never reached textView, which was still
        // unassigned then, so it is copied here.
        textView.gravity = gravity
    }

    override fun onDraw(canvas: Canvas) {
        strokeCanvas?.let {
            // The bitmap is reused across frames, so the previous frame's pixels are cleared
            // first.
            it.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            textView.draw(it)
            // The fill goes on top and hides the stroke's inner half, so a 6px stroke leaves about
            // 3px of outline showing.
            super.onDraw(it)
            canvas.drawBitmap(it.bitmap, 0f, 0f, null)
        } ?: super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        textView.layout(left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // setText is not copied to the inner view, so the text is synced here before each inner
        // measure.
        if (textView.text == null || textView.text != text) {
            textView.text = text
        }
        textView.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(
        width: Int,
        height: Int,
        oldwidth: Int,
        oldheight: Int,
    ) {
        // createBitmap rejects zero sizes, and reallocating only on real size changes avoids a new
        // bitmap on every layout pass.
        if ((width != oldwidth || height != oldheight) && width > 0 && height > 0) {
            // 销毁上次绘图资源
            strokeCanvas?.bitmap?.recycle()
            try {
                // 创建绘图资源
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)?.let {
                    strokeCanvas = BitmapCanvas(it)
                }
            } catch (t: Throwable) {
                // If allocation fails, for example when memory runs out, the view falls back to
                // drawing without an outline.
                strokeCanvas?.bitmap?.recycle()
                strokeCanvas = null
            }
        }
        super.onSizeChanged(width, height, oldwidth, oldheight)
    }

    override fun setEllipsize(where: TextUtils.TruncateAt?) {
        super.setEllipsize(where)
        // The superclass constructor can call these setters before textView is assigned, so the
        // access is null-safe.
        textView?.ellipsize = where
    }

    override fun setGravity(gravity: Int) {
        super.setGravity(gravity)
        textView?.gravity = gravity
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        textView.layoutParams = params
    }

    override fun setMaxLines(maxLines: Int) {
        super.setMaxLines(maxLines)
        textView?.maxLines = maxLines
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        textView?.setTextSize(unit, size)
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        textView?.typeface = tf
    }

    private class BitmapCanvas(val bitmap: Bitmap) : Canvas(bitmap) {
        /**
         * Ignoring the float clip keeps the text views' own clip calls from limiting what they
         * draw into the bitmap.
         */
        override fun clipRect(left: Float, top: Float, right: Float, bottom: Float) = true
    }
}
