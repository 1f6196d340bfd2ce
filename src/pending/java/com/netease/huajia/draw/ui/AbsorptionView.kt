/*
 * Shows a circular, magnified preview of a bitmap region inside a colored ring, with an icon
 * centered on top. The host passes the region to setAbsorptionAreaBitmap and a color to setColor.
 * The ring takes that color, and the thin outlines switch to white or black for contrast.
 * previewSize reports the size of the inner disc, which is the area the bitmap shader fills.
 */
package com.netease.huajia.draw.ui

import drawing.DrawableRes
import app.device.dpToPx

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Size
import android.view.View

class AbsorptionView(
    context: Context,
    attributeSet: AttributeSet
) : View(context, attributeSet) {

    private val outlinePaint = Paint()
    private val ringPaint = Paint()
    private var fillPaint = Paint()

    private var shader: BitmapShader? = null

    private val bounds = RectF()

    @SuppressLint("UseCompatLoadingForDrawables")
    private val icon: Drawable = context.getDrawable(DrawableRes.icon)!!

    init {
        outlinePaint.apply {
            style = Paint.Style.STROKE
            // Half a dp wide; this paint draws both the outer edge and the ring's inner edge.
            strokeWidth = dpToPx(1, context) * 0.5f
            isAntiAlias = true
        }
        ringPaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(24, context).toFloat()
            isAntiAlias = true
            color = Color.RED
        }
        fillPaint.apply {
            isAntiAlias = true
        }
        icon.setBounds(
            0,
            0,
            icon.intrinsicWidth,
            icon.intrinsicHeight
        )
    }

    /**
     * Computes the weighted luma 0.299 R + 0.587 G + 0.114 B and calls a color dark only when the
     * result lies strictly between 0 and 128. For Color.RED it is about 76, so the outline turns
     * white.
     */
    private fun isDarkColor(color: Int) =
        Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114 < 128 &&
                Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114 > 0

    /**
     * The view size minus the ring width on every side; a 200 x 200 px view with a 72 px ring
     * gives 56 x 56.
     */
    val previewSize: Size
        get() {
            bounds.set(0f, 0f, width.toFloat(), height.toFloat())
            bounds.inset(
                ringPaint.strokeWidth,
                ringPaint.strokeWidth
            )
            return Size(bounds.width().toInt(), bounds.height().toInt())
        }

    override fun onDraw(canvas: Canvas) {
        if (shader != null) {
            bounds.set(0f, 0f, width.toFloat(), height.toFloat())
            bounds.inset(
                ringPaint.strokeWidth,
                ringPaint.strokeWidth
            )
            fillPaint.shader = shader
            canvas.drawOval(bounds, fillPaint)
        }
        canvas.save()
        canvas.translate(
            width / 2f - icon.intrinsicWidth / 2f,
            height / 2f - icon.intrinsicHeight / 2f
        )
        icon.draw(canvas)
        canvas.restore()
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        // A stroke is centered on its path, so insetting by half its width puts the ring's outer
        // edge on the view bounds and its inner edge on the filled disc.
        bounds.inset(
            ringPaint.strokeWidth / 2f,
            ringPaint.strokeWidth / 2f
        )
        canvas.drawOval(bounds, ringPaint)
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        bounds.inset(
            outlinePaint.strokeWidth / 2f,
            outlinePaint.strokeWidth / 2f
        )
        canvas.drawOval(bounds, outlinePaint)
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        bounds.inset(
            ringPaint.strokeWidth + outlinePaint.strokeWidth / 2f,
            ringPaint.strokeWidth + outlinePaint.strokeWidth / 2f
        )
        canvas.drawOval(bounds, outlinePaint)
    }

    fun setAbsorptionAreaBitmap(bitmap: Bitmap?) {
        shader = bitmap?.let {
            // CLAMP repeats the bitmap's edge pixels past its borders. The matrix first shifts the
            // bitmap so its origin sits at the disc's top-left corner, then scales it by 2 around
            // the view center, using the view size at the time of the call.
            BitmapShader(it, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                Matrix().run {
                    setTranslate(
                        ringPaint.strokeWidth,
                        ringPaint.strokeWidth
                    )
                    postScale(2f, 2f, width / 2f, height / 2f)
                    setLocalMatrix(this)
                }
            }
        }
        invalidate()
    }

    fun setColor(color: Int) {
        ringPaint.color = color
        outlinePaint.color = if (isDarkColor(color)) Color.WHITE else Color.BLACK
        invalidate()
    }

}
