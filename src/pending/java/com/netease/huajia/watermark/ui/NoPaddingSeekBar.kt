/*
 * Draws a horizontal slider whose track is inset by half a thumb on each side. The fill and the
 * thumb position both come from the fraction (progress - min) / (max - min). Progress, min and max
 * are read from XML attributes at construction, then change through setProgress or touch input.
 * Each path updates the value and calls invalidate so onDraw repaints. One optional listener gets
 * start, change and stop callbacks, and its percent is the same 0 to 1 fraction used for drawing.
 */
package com.netease.huajia.watermark.ui

import resources.R
import utils.DisplayUtils
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.content.res.AppCompatResources

class NoPaddingSeekBar(context: Context,
                       attributeSet: AttributeSet): View(context, attributeSet) {


    /**
     * The drawable must exist; its intrinsic size sets the thumb bounds, the track inset and the
     * measured height.
     */
    private val thumb: Drawable = AppCompatResources.getDrawable(context, R.drawable.seek_bar_thumb)!!

    private val backgroundPaint = Paint()
    private val progressPaint = Paint()

    private val thumbWidth = thumb.intrinsicWidth
    private val thumbHeight = thumb.intrinsicHeight

    private val trackHeight = DisplayUtils.dpToPx(3, context)
    private var max: Float = 100f
    private var progress: Float = 0f
    private var min: Float = 0f

    init {
        thumb.setBounds(0, 0, thumbWidth, thumbHeight)
        backgroundPaint.apply {
            isAntiAlias = true
            color = Color.parseColor("#BFF9FF")
        }
        progressPaint.apply {
            isAntiAlias = true
            color = context.getColor(R.color.seek_bar_progress)
            // SRC_IN keeps progress pixels only where the track has already drawn in the same
            // layer, so the fill takes on the track's rounded ends.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
        // The attribute defaults give a 0 to 100 range starting at 0.
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.NoPaddingSeekBar)
        progress = ta.getFloat(R.styleable.NoPaddingSeekBar_progress, 0f).toFloat()
        min = ta.getFloat(R.styleable.NoPaddingSeekBar_min, 0f).toFloat()
        max = ta.getFloat(R.styleable.NoPaddingSeekBar_max, 100f).toFloat()
        ta.recycle()
    }

    /**
     * Without animation the listener hears the new value at once. With animation, frames only
     * repaint, and the listener is told once, with the target value, when the animator ends.
     */
    fun setProgress(p: Float, animate: Boolean = false) {
        if (!animate) {
            this.progress = p
            listener?.onProgressChanged(this.progress, (this.progress - min) / (max - min))
            invalidate()
        } else {
            val animator = ValueAnimator.ofFloat(progress, p)
            animator.duration = 300
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener {
                this.progress = it.animatedValue as Float
                invalidate()
            }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    listener?.onProgressChanged(p, (p - min) / (max - min))
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            animator.start()
        }
    }

    fun getProgress() = this.progress

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Track and fill go into an offscreen layer so the SRC_IN fill blends only with the track,
        // not with what lies beneath the view.
        val layerId = canvas.saveLayer(0f, 0f, width * 1f, height * 1f, null, Canvas.ALL_SAVE_FLAG)
        val radius = thumbWidth / 2f
        val padding = (height - trackHeight) / 2f
        val background = RectF(radius, padding, width - radius, height - padding)
        canvas.drawRoundRect(background, trackHeight / 2f, trackHeight / 2f, backgroundPaint)

        // Example: width 200, thumb width 20, range 0 to 100 and progress 25 give a fill from x 10
        // to 10 + 180 × 0.25 = 55.
        val progressBackground = RectF(radius, padding,  radius + (width - 2 * radius) * (1f * (progress - min) / (max - min)), height - padding)
        canvas.drawRect(progressBackground, progressPaint)
        canvas.restoreToCount(layerId)
        canvas.save()
        // Centres the thumb on the fill's right edge; with the same numbers it is shifted to x 45
        // and centred vertically.
        canvas.translate(radius + (width - 2 * radius) * (1f * (progress - min) / (max - min)) - thumbWidth / 2f, (height - thumbHeight) / 2f)
        thumb.draw(canvas)
        canvas.restore()

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keeps the width the parent allows but makes the height twice the thumb's height.
        setMeasuredDimension(measuredWidth, thumb.intrinsicHeight * 2)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                val distance = max - min
                // Rebuilds the thumb's box at the same position onDraw uses, then enlarges it so a
                // press near the thumb still counts.
                val start = (progress - min) / 1f / distance
                val left = (width - thumbWidth) * start
                val top = (height - thumbHeight) / 2f

                val r = RectF(left, top, left + thumbWidth, top + thumbHeight)
                r.set(r.left - thumbWidth / 2f, r.top - thumbWidth / 2f, r.right + thumbHeight / 2f, r.bottom + thumbHeight / 2f)
                // A press on the track outside the thumb box jumps straight to that spot and sends
                // a whole start, change, stop sequence.
                val trackRect = RectF(thumbWidth / 2f, 0f,width - thumbWidth / 2f, 1f * height)
                if (r.contains(event.x, event.y)) {
                    listener?.onStartTrackingTouch()
                    return true
                } else if (trackRect.contains(event.x, event.y)) {
                    // Maps x back to a value: with the example sizes, x 100 gives (100 - 10) / 180
                    // × 100 = 50, then clamps to min and max.
                    progress = (event.x - thumbWidth / 2f) / (width - thumbWidth) * (max - min) + min
                    if (progress > max) {
                        progress = max
                    } else if (progress < min) {
                        progress = min
                    }
                    listener?.onStartTrackingTouch()
                    listener?.onProgressChanged(progress, (progress - min) / (max - min))
                    listener?.onStopTrackingTouch()
                    invalidate()
                }
            }
            // Dragging and lifting recompute the value from x the same way, and only UP sends the
            // stop callback.
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                progress = (event.x - thumbWidth / 2f) / (width - thumbWidth) * (max - min) + min
                if (progress > max) {
                    progress = max
                } else if (progress < min) {
                    progress = min
                }
                listener?.onProgressChanged(progress, (progress - min) / (max - min))
                if (event.action == MotionEvent.ACTION_UP) {
                    listener?.onStopTrackingTouch()
                }
                invalidate()
            }
        }
        // Unless the press hit the thumb, the result comes from View's default handling, which
        // decides whether later MOVE and UP events arrive.
        return super.onTouchEvent(event)
    }

    private var listener: OnSeekBarChangeListener? = null

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener) {
        this.listener = listener
    }

    interface OnSeekBarChangeListener {
        fun onProgressChanged(progress: Float, percent: Float)
        fun onStartTrackingTouch()
        fun onStopTrackingTouch()
    }

    /**
     * Lets a listener implement only onProgressChanged, since the start and stop callbacks do
     * nothing.
     */
    abstract class SimpleOnSeekBarChangeListener : OnSeekBarChangeListener {
        override fun onStartTrackingTouch() {

        }

        override fun onStopTrackingTouch() {

        }

    }
}
