package com.netease.huajia.draw.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The colour picker's swatch: the colour it opened with on the left half, the colour being picked on the right.
 * No file of the tree holds this view.
 */
class HalfColorView(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {

    private val originPaint = Paint().apply { color = Color.BLACK }
    private val currentPaint = Paint().apply { color = Color.BLACK }

    fun setOriginColor(color: Int) {
        originPaint.color = color
        invalidate()
    }

    fun setCurrentColor(color: Int) {
        currentPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width / 2f, height.toFloat(), originPaint)
        canvas.drawRect(width / 2f, 0f, width.toFloat(), height.toFloat(), currentPaint)
    }
}
