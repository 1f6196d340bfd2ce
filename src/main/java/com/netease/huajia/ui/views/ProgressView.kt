/*
 * Draws a circular progress ring: a grey disc, then a teal pie slice sweeping clockwise from the
 * top for the current fraction, then a white disc inset by borderWidth so that only a ring shows;
 * setProgress clamps the fraction and redraws.
 */
package com.netease.huajia.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.netease.huajia.utils.dpToPx

class ProgressView (context: Context, attributeSet: AttributeSet):View(context, attributeSet){

    private var progress = 0.6f

    private val trackPaint = Paint()
    private val progressPaint = Paint()
    private val centerPaint = Paint()

    private val borderWidth = dpToPx(3,context)

    init {
        trackPaint.isAntiAlias = true
        trackPaint.color = Color.parseColor("#DDDDDD")
        progressPaint.isAntiAlias = true
        progressPaint.color = Color.parseColor("#02BDD1")
        centerPaint.isAntiAlias = true
        centerPaint.color = Color.parseColor("#FFFFFF")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawCircle(width / 2f, height / 2f, width / 2f, trackPaint)

        // The sweep is 360 times progress starting at -90 degrees (the top), so the default 0.6
        // covers 216 degrees.
        canvas.drawArc(0f, 0f, width.toFloat(), height.toFloat(), -90f, 360f * progress, true, progressPaint)

        canvas.drawCircle(width / 2f, height / 2f, width / 2f - borderWidth, centerPaint)
    }

    fun setProgress(progress: Float) {
        // Values outside 0..1 are clamped, so 1.3 becomes 1 and -0.2 becomes 0.
        this.progress = when {
            progress < 0f -> 0f
            progress > 1f -> 1f
            else -> progress
        }
        invalidate()
    }
}
