/*
 * Wraps a Drawable with a transform matrix so it can be drawn on a SelectRegionStickerView. The
 * drawable keeps its intrinsic size as its bounds. draw applies matrix around it, and
 * mapPointsInverse turns view points back into that untransformed space, where they can be
 * compared with bounds. Touch events are only forwarded to an optional TouchListener.
 */
package com.netease.huajia.draw.ui

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.MotionEvent

/**
 * A drawable that is drawn on a [SelectRegionStickerView] through its own [matrix].
 */
class DrawableSticker(private val drawable: Drawable, val gravity: Int, val touchPadding: Int) {
    companion object


    val matrix: Matrix = Matrix()
    var offsetX: Float = 0f
    var offsetY: Float = 0f
    val drawableWidth: Int
        get() = drawable.intrinsicWidth

    val drawableHeight: Int
        get() = drawable.intrinsicHeight

    var listener: TouchListener? = null

    /**
     * Each call builds a new rect in the drawable's own coordinates, and matrix does not affect
     * it.
     */
    val bounds: RectF
        get() = RectF(0f, 0f, drawableWidth.toFloat(), drawableHeight.toFloat())

    init {
        drawable.setBounds(
            Rect(
                0, 0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
        )
    }

    fun draw(canvas: Canvas) {
        // Saving and restoring keeps matrix from affecting later drawing on the same canvas.
        canvas.save()
        canvas.concat(matrix)
        drawable.draw(canvas)
        canvas.restore()
    }

    fun mapPointsInverse(dst: FloatArray, src: FloatArray) {
        val inverse = Matrix()
        // If matrix cannot be inverted, invert returns false and inverse stays the identity, so
        // dst receives the src points unchanged.
        matrix.invert(inverse)
        inverse.mapPoints(dst, src)
    }

    fun dispatchDown(view: SelectRegionStickerView, event: MotionEvent) {
        listener?.onDown(view, event)
    }

    fun dispatchMove(view: SelectRegionStickerView, event: MotionEvent) {
        listener?.onMove(view, event)
    }

    fun dispatchUp(view: SelectRegionStickerView, event: MotionEvent) {
        listener?.onUp(view, event)
    }

    /**
     * Receives the touch events dispatched to a [DrawableSticker], together with the
     * [SelectRegionStickerView] they occurred on.
     */
    interface TouchListener {
        fun onDown(view: SelectRegionStickerView, event: MotionEvent)
        fun onMove(view: SelectRegionStickerView, event: MotionEvent)
        fun onUp(view: SelectRegionStickerView, event: MotionEvent)
    }

}
