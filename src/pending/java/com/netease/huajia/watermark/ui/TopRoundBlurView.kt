/*
 * Blur view that paints the blurred bitmap and then the overlay color inside a path with rounded
 * top corners and square bottom corners. The bounds and path are rebuilt only when the view size
 * changes, and one matrix and one paint are reused across draws.
 */
package com.netease.huajia.watermark.ui

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.github.mmin18.widget.RealtimeBlurView

class TopRoundBlurView protected constructor() :
    RealtimeBlurView(null, null) {
    private val bounds: RectF
    private val matrix: Matrix
    private val paint: Paint
    private val clipPath: Path
    private val cornerRadius: Float
    override fun k(canvas: Canvas?, blurredBitmap: Bitmap?, overlayColor: Int) {
        // Comparing the cached bounds with the current size avoids rebuilding the path on every
        // draw. The bounds start empty, so the first draw at a nonzero size builds the path.
        if (bounds.width() == width.toFloat() && bounds.height() == height.toFloat()) {
            // Bounds haven't changed. Do nothing.
        } else {
            bounds.set(
                0f,
                0f,
                width.toFloat(),
                height.toFloat()
            )
            val radius = cornerRadius
            // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the top
            // corners get the radius.
            val radii = floatArrayOf(radius, radius, radius, radius, 0F, 0F, 0F, 0F)
            clipPath.reset()
            clipPath.addRoundRect(
                bounds,
                radii,
                Path.Direction.CW
            )
        }
        if (blurredBitmap != null) {
            // Render the blur image with a scaling to fill the canvas.
            val shader: Shader = BitmapShader(
                blurredBitmap,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
            )
            matrix.reset()
            // Stretches the blurred bitmap to fill the bounds. For example, a 100x50 bitmap in a
            // 400x200 view gets a scale of 4 on both axes.
            matrix.postScale(
                bounds.width() / blurredBitmap.width,
                bounds.height() / blurredBitmap.height
            )
            shader.setLocalMatrix(matrix)
            paint.reset()
            paint.isAntiAlias = true
            paint.shader = shader
            canvas?.drawPath(clipPath, paint)
        }
        // Reset clears the blur shader, so the overlay fills the same path with flat color over
        // the blur.
        paint.reset()
        paint.isAntiAlias = true
        paint.color = overlayColor
        canvas?.drawPath(clipPath, paint)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnPreDrawListener(null)
    }

    init {
        bounds = RectF()
        matrix = Matrix()
        paint = Paint()
        clipPath = Path()
        cornerRadius = 0f
    }
}
