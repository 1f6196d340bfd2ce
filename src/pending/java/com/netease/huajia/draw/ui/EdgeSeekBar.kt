/*
 * Draws a vertical slider whose value between min and max maps to a thumb height, with max at the
 * top and min at the bottom. Setup reads the initial progress, the range, the enabled flag and the
 * thumb drawable from XML attributes. A ThumbCreator must be set before the first draw, because
 * both drawing and hit testing rely on it. A tap on the thumb, or a drag past touch slop, starts
 * tracking. While tracking, vertical motion changes the progress and the track is drawn in place
 * of the static thumb. An optional listener receives progress changes and decides, on release,
 * whether tracking continues.
 */
package com.netease.huajia.draw.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.LinearInterpolator
import ui.util.dpToPx
import kotlin.math.abs

@SuppressLint("UseCompatLoadingForDrawables")
class EdgeSeekBar(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    /**
     * Callbacks for progress changes and for the start of tracking; isTracking is asked on release
     * while tracking, and its answer becomes the new tracking state.
     */
    interface OnSeekBarChangeListener {
        fun onProgressChanged(progress: Float)

        fun onTrackingStarted()

        fun isTracking(): Boolean
    }

    /**
     * Current value. Touch input clamps it to min..max, but setProgress stores the value it is
     * given as is.
     */
    private var progress: Float = 0f

    private var max = 100F
    private var min = 0F
    private var enabled = true
    /**
     * When true, the view draws the track and follows vertical drags; it is turned on by a tap, by
     * a drag past slop, or by setTracking.
     */
    private var tracking = false

    /**
     * How far, in pixels, a touch may move from its down point and still count as a tap rather
     * than a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0F
    private var downY = 0F
    /**
     * Raw Y of the previous handled event; each drag step moves progress by the difference from
     * it.
     */
    private var lastTouchY = 0F

    private val thumb: Drawable
    private val paint = Paint()

    private var listener: OnSeekBarChangeListener? = null

    /**
     * Supplies the bitmap drawn at the current position, and the size used for the touch hit area.
     */
    interface ThumbCreator {
        fun createThumb(progress: Float, factor: Float): Bitmap
        fun getThumbWidth(): Int
    }

    private var thumbCreator: ThumbCreator? = null

    init {
        paint.isAntiAlias = true
        paint.color = context.getColor(com.netease.huajia.draw.R.color.edge_seek_bar_track)
        val a = context.obtainStyledAttributes(attributeSet, com.netease.huajia.draw.R.styleable.EdgeSeekBar)
        progress = a.getFloat(com.netease.huajia.draw.R.styleable.EdgeSeekBar_edgeProgress, 0f)
        min = a.getFloat(com.netease.huajia.draw.R.styleable.EdgeSeekBar_edgeMin, 0f)
        max = a.getFloat(com.netease.huajia.draw.R.styleable.EdgeSeekBar_edgeMax, 100f)
        enabled = a.getBoolean(com.netease.huajia.draw.R.styleable.EdgeSeekBar_edgeEnabled, true)
        // With no edgeThumb attribute the resource id falls back to -1, and construction fails.
        thumb = context.getDrawable(a.getResourceId(com.netease.huajia.draw.R.styleable.EdgeSeekBar_edgeThumb, -1))!!
        // Bounds are set at intrinsic size so that thumb.draw paints at the canvas origin, which
        // onDraw then translates to the thumb position.
        thumb.setBounds(0, 0, thumb.intrinsicWidth, thumb.intrinsicHeight)
        a.recycle()
    }

    /**
     * Without animation, the value is stored and reported at once. With animation, progress runs
     * linearly from its current value over 300 ms, redrawing each frame, and the listener is told
     * only once, when the animation ends.
     */
    fun setProgress(value: Float, animate: Boolean = false) {
        if (!animate) {
            progress = value
            listener?.onProgressChanged(value)
            invalidate()
        } else {
            ValueAnimator.ofFloat(progress, value).apply {
                duration = 300L
                interpolator = LinearInterpolator()
                addUpdateListener { animator -> progress = animator.animatedValue as Float; invalidate() }
                addListener(object: Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {
                    }

                    override fun onAnimationEnd(p0: Animator) {
                        listener?.onProgressChanged(value)
                    }

                    override fun onAnimationCancel(p0: Animator) {
                    }

                    override fun onAnimationRepeat(p0: Animator) {
                    }

                })
            }.start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Fails at the first draw when no ThumbCreator is set, since the thumb bitmap comes from
        // it.
        if (thumbCreator == null) {
            throw IllegalArgumentException("thumbCreator is null, must call setThumbCreator before use")
        }
        val curProgress = progress
        // Fraction of the range covered: with min 0 and max 100, a progress of 25 gives 0.25.
        val progressFactor = (curProgress - min) / (max - min)
        // Left edge of a 2dp-wide track centred horizontally.
        val c = (width - 2.dpToPx(context)) / 2f
        val l = c
        val r = c + 2.dpToPx(context)
        // ml and mr are the highest and lowest thumb centres, half a thumb height inside each end;
        // cb interpolates from mr at factor 0 to ml at factor 1. Example: height 200, thumb height
        // 40 and factor 0.25 give ml 20, mr 180 and cb 140.
        val ml = thumb.intrinsicHeight / 2f
        val mr = height - thumb.intrinsicHeight / 2f
        val cb = mr - (mr - ml) * progressFactor

        if (tracking) {
            // While tracking, drawing goes into an offscreen layer, so the bitmap drawn later with
            // SRC replaces the track pixels under it instead of blending with them; the matching
            // restore comes at the end.
            canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            canvas.save()
            canvas.translate(-1.dpToPx(context).toFloat(), 0f)
            val segment = RectF(l, ml, r, mr)
            canvas.drawRoundRect(segment, 1.dpToPx(context).toFloat(), 1.dpToPx(context).toFloat(), paint)
            canvas.restore()
        } else {
            canvas.save()
            // When not tracking, the static thumb drawable is drawn centred vertically on cb.
            canvas.translate(0f, cb - thumb.intrinsicHeight / 2f)
            thumb.draw(canvas)
            canvas.restore()
        }
        canvas.save()
        canvas.translate(-1.dpToPx(context).toFloat(), 0f)
        // The creator's bitmap is drawn in both states: centred horizontally, shifted 1dp left,
        // and centred vertically on the same height as cb.
        val thumbBitmap = thumbCreator!!.createThumb(curProgress, progressFactor)
        val bl = (width - thumbBitmap.width) / 2f
        val bt = mr - (mr - ml) * progressFactor - thumbBitmap.height / 2f
        val xfermode = Paint().also { it.isAntiAlias = true }
        if (tracking) {
            xfermode.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        }
        canvas.drawBitmap(thumbBitmap, bl, bt, xfermode)
        canvas.restore()
        // Pops the layer saved at the start when tracking.
        if (tracking) {
            canvas.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The width always equals the thumb drawable's intrinsic width; the height is the one
        // super computed from the parent's measure spec.
        setMeasuredDimension(thumb.intrinsicWidth, measuredHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enabled) return false
        val curProgress = progress
        val progressFactor = (curProgress - min) / (max - min)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val ml = thumb.intrinsicHeight / 2f
                val mr = height - thumb.intrinsicHeight / 2f
                // Top of the hit area: the thumb centre minus half of getThumbWidth, which serves
                // as both the width and the height of the hit box.
                val y = mr - (mr - ml) * progressFactor - thumbCreator!!.getThumbWidth() / 2f
                // The hit area reaches 20dp above and below the thumb and spans the full width.
                val marginTop = 20.dpToPx(context).toFloat()
                val clickRect =
                    RectF(0f, y - marginTop, width.toFloat(), y + thumbCreator!!.getThumbWidth() + marginTop)
                // A down on the thumb while not tracking records the start point; returning true
                // keeps the gesture coming here, so move and up can tell a tap from a drag.
                if (!tracking && clickRect.contains(event.x, event.y)) {
                    lastTouchY = event.rawY
                    downX = event.rawX
                    downY = event.rawY

                    return true
                }
                // While tracking, a down anywhere jumps progress to the touched height. p is 0 at
                // the top thumb centre and 1 at the bottom. With min 0, max 100, height 200 and
                // thumb height 40, a touch at y 60 gives p 0.25 and progress 75.
                if (tracking) {
                    lastTouchY = event.rawY

                    val p = (event.y - (thumb.intrinsicHeight / 2f)) / (height - thumb.intrinsicHeight).toFloat()


                    val position = (min + (1 - p) * (max - min)).coerceIn(min, max)
                    progress = position
                    listener?.onProgressChanged(position)
                    invalidate()

                    return true
                }
            }

            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // On release while tracking, the listener decides whether tracking stays on, and
                // it turns off when there is no listener. A release within slop of the down point
                // while not tracking is a tap, which turns tracking on.
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    if (tracking) {
                        setTracking(listener?.isTracking() ?: false)
                        invalidate()
                    } else if (abs(event.rawX - downX) < touchSlop && abs(event.rawY - downY) < touchSlop) {
                        setTracking(true)
                        performClick()
                    }
                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    // A drag past slop turns tracking on and notifies the listener; the block
                    // below then applies this same event's movement.
                    if (!tracking && (abs(event.rawX - downX) > touchSlop || abs(event.rawY - downY) > touchSlop)) {
                        setTracking(true)
                        listener?.onTrackingStarted()
                    }
                }
                // Runs for move, up and cancel whenever tracking is still on after the checks
                // above, so a release also applies its last movement.
                if (tracking) {
                    // Shift progress by the vertical distance moved since the last event
                    var position = progress
                    // Dragging up gives a negative delta, which raises progress: with height 200,
                    // thumb height 40 and range 0..100, moving 16px up adds 10.
                    val p = (event.rawY - lastTouchY) / (height - thumb.intrinsicHeight)
                    position -= p * (max - min)
                    position = position.coerceIn(min, max)
                    progress = position
                    listener?.onProgressChanged(position)
                    lastTouchY = event.rawY
                    invalidate()
                }
            }
        }

        // Moves, ups and unmatched downs return false; after an unmatched down, the rest of that
        // gesture is not delivered to this view.
        return false
    }

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener) {
        this.listener = listener
    }

    fun setThumbCreator(creator: ThumbCreator) {
        this.thumbCreator = creator
    }

    fun getProgress(): Float {
        return progress
    }

    /**
     * Only switches the drawing mode and redraws; the listener is not notified.
     */
    fun setTracking(tracking: Boolean) {
        this.tracking = tracking
        invalidate()
    }
}
