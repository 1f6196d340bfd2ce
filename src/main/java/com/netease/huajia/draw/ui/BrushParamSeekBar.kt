/*
 * Draws a horizontal slider for a float value between a min and max set in XML: a track, a filled
 * segment up to a round thumb, and small dots at both ends. The progress property clamps values
 * set in code and notifies progressChangeCallback. Touch events instead compute progress from the
 * finger's x position and also report to an OnSeekBarChangeListener. Both paths end in onDraw,
 * which maps progress back to pixels over the same usable width that the touch code uses, so a
 * touch and the redrawn thumb line up. Enabling or disabling the view recolors the paints.
 */
package com.netease.huajia.draw.ui

import res.Styleable as StyleableRes
import com.netease.huajia.utils.dpToPx
import res.ColorRes

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent

import androidx.recyclerview.widget.RecyclerView

@SuppressLint("Recycle")
class BrushParamSeekBar(
    context: Context, attributeSet: AttributeSet
) : View(context, attributeSet) {

    private val startThumbPaint = Paint()

    private val endThumbPaint = Paint()

    private val trackPaint = Paint()

    private val activeTrackPaint = Paint()

    private val thumbPaint = Paint()

    private val thumbSize = dpToPx(16, context)

    private val endDotSize = dpToPx(6, context)

    private val trackThickness = dpToPx(2, context)

    private val trackRect = RectF()

    /**
     * Read from the BrushParamSeekBarMin and BrushParamSeekBarMax attributes in init; the defaults
     * are 0 and 100.
     */
    private var minProgress: Float = 0f

    private var maxProgress: Float = 100f

    private var seekBarListener: OnSeekBarChangeListener? = null

    private var currentProgress: Float = 0f

    var progress: Float
        get() = currentProgress
        set(value) {
            // The equality check runs on the raw value before clamping. At a max of 100 with
            // progress already 100, setting 150 still clamps to 100 and fires the callback again
            // with 100.
            if (currentProgress == value) {
                return
            }
            currentProgress = value.coerceIn(minProgress, maxProgress)
            // Only progressChangeCallback hears about changes made in code; seekBarListener is
            // notified from onTouchEvent alone.
            progressChangeCallback?.invoke(currentProgress)
            invalidate()
        }

    private var progressChangeCallback: ((Float) -> Unit)? = null

    init {
        startThumbPaint.apply {
            isAntiAlias = true
            color = context.getColor(ColorRes.primary)
        }
        endThumbPaint.apply {
            isAntiAlias = true
            color = context.getColor(ColorRes.track)
        }
        trackPaint.apply {
            isAntiAlias = true
            color = context.getColor(ColorRes.track)
        }
        activeTrackPaint.apply {
            isAntiAlias = true
            color = context.getColor(ColorRes.primary)
        }
        activeTrackPaint.isAntiAlias = true
        context.obtainStyledAttributes(
            attributeSet, StyleableRes.BrushParamSeekBar
        ).apply {
            minProgress = getFloat(StyleableRes.BrushParamSeekBarMin, 0f)
            maxProgress = getFloat(StyleableRes.BrushParamSeekBarMax, 100f)
            recycle()
        }
    }

    /**
     * Walks up the view parent chain and returns the nearest RecyclerView ancestor, or null when
     * there is none.
     */
    private fun findParentRecyclerView(): RecyclerView? {
        var parent: ViewParent? = parent
        while (parent != null) {
            if (parent is RecyclerView) {
                return parent
            }
            parent = parent.parent
        }
        return null
    }

    fun isWithinRange(value: Float): Boolean {
        return value <= maxProgress && minProgress <= value
    }

    /**
     * Goes through the progress setter, so stepping past min or max is clamped.
     */
    fun increment() {
        progress++
    }

    fun decrement() {
        progress--
    }

    override fun onDraw(canvas: Canvas) {
        val thumbRadius = thumbSize / 2f
        val trackTop = (height - trackThickness) / 2f
        val trackBottom = trackTop + trackThickness
        trackRect.set(
            thumbRadius,
            trackTop,
            width - thumbRadius,
            trackBottom
        )
        canvas.drawRect(trackRect, trackPaint)
        // Thumb centers run from thumbRadius to width - thumbRadius, so the thumb never overflows
        // the view. Example: width 248 px, thumbSize 48 px, range 0..100 and progress 50 give 24 +
        // 200 * 50 / 100 = 124.
        val usableTrackWidth = width - thumbSize
        val r = maxProgress - minProgress
        val progressR = progress - minProgress
        val thumbPos = thumbRadius + usableTrackWidth * progressR / r
        trackRect.set(
            thumbRadius,
            trackTop,
            thumbPos,
            trackBottom
        )
        canvas.drawRect(trackRect, activeTrackPaint)
        // Each circle is drawn at the origin after translating the canvas; save and restore keep
        // the translations from adding up.
        canvas.save()
        canvas.translate(thumbSize / 2f, height / 2f)
        canvas.drawCircle(0f, 0f, endDotSize / 2f, startThumbPaint)
        canvas.restore()
        canvas.save()
        canvas.translate(width - thumbSize / 2f, height / 2f)
        canvas.drawCircle(0f, 0f, endDotSize / 2f, endThumbPaint)
        canvas.restore()
        canvas.save()
        canvas.translate(thumbPos, height / 2f)
        thumbPaint.color = if (isEnabled) {
            context.getColor(
                ColorRes.primary
            )
        } else {
            context.getColor(
                ColorRes.disabled
            )
        }
        canvas.drawCircle(0f, 0f, thumbSize / 2f, thumbPaint)
        thumbPaint.color = if (isEnabled) {
            context.getColor(
                ColorRes.thumbInner
            )
        } else {
            context.getColor(
                ColorRes.disabled
            )
        }
        // The inner circle is 2 dp smaller in diameter, which leaves a 1 dp rim of the outer color
        // around it.
        canvas.drawCircle(0f, 0f, (thumbSize - dpToPx(2, context)) / 2f, thumbPaint)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return super.onTouchEvent(event)

        // On the first touch, a copied ACTION_CANCEL is sent to any RecyclerView ancestor so that
        // it drops any gesture it may have started. Parents are then asked not to intercept the
        // rest of this gesture.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val cancelEvent = MotionEvent.obtain(event).apply {
                action = MotionEvent.ACTION_CANCEL
            }
            findParentRecyclerView()?.dispatchTouchEvent(cancelEvent)
            cancelEvent.recycle()
            parent.requestDisallowInterceptTouchEvent(true)
        }

        val xPos = event.x
        // This reverses the mapping in onDraw. With the numbers there, x = 124 gives (124 - 24) /
        // 200 = 0.5, then 0.5 * 100 + 0 = 50. The coercion keeps a finger past either end at min
        // or max.
        val usableTrackWidth = width - thumbSize
        // Written straight to the field: the callback fires even when the value is unchanged
        currentProgress = ((xPos - thumbSize / 2f) / usableTrackWidth)
            .coerceIn(
                0f,
                1f
            ) * (maxProgress - minProgress) + minProgress
        progressChangeCallback?.invoke(currentProgress)

        // onProgressChanged fires for every event, including the down event before
        // onStartTrackingTouch. Only ACTION_UP triggers onStopTrackingTouch, so a cancelled
        // gesture never reports a stop.
        seekBarListener?.onProgressChanged(progress)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                seekBarListener?.onStartTrackingTouch(progress)
            }
            MotionEvent.ACTION_UP -> {
                seekBarListener?.onStopTrackingTouch(progress)
            }
        }
        invalidate()
        // Returning true keeps this view receiving the rest of the gesture.
        return true
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (isEnabled) {
            startThumbPaint.color = context.getColor(
                ColorRes.primary
            )
            endThumbPaint.color = context.getColor(
                ColorRes.track
            )
            trackPaint.color = context.getColor(
                ColorRes.track
            )
            activeTrackPaint.color = context.getColor(
                ColorRes.primary
            )
        } else {
            // When disabled, only the start dot and the active segment turn to the disabled color;
            // the end dot and the track keep the track color in both states.
            startThumbPaint.color = context.getColor(ColorRes.disabled)
            endThumbPaint.color = context.getColor(
                ColorRes.track
            )
            trackPaint.color = context.getColor(
                ColorRes.track
            )
            activeTrackPaint.color = context.getColor(ColorRes.disabled)
        }
        invalidate()
    }

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener) {
        seekBarListener = listener
    }

    fun setProgressChangeCallback(callback: (Float) -> Unit) {
        progressChangeCallback = callback
    }

    interface OnSeekBarChangeListener {
        fun onStartTrackingTouch(progress: Float)
        fun onProgressChanged(progress: Float)
        fun onStopTrackingTouch(progress: Float)
    }
}
