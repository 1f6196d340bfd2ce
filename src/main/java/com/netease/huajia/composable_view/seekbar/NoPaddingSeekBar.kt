/*
 * A hand-drawn horizontal seek bar whose rounded track is inset by half the thumb width at each
 * end, so the thumb never overhangs the view edges. Progress is a float between min and max, read
 * from XML attributes at construction. setProgress and touch handling both change it, redraw, and
 * notify the single listener with the raw value and its fraction of the range. Every position and
 * fraction divides by max - min, so max must differ from min.
 */
package com.netease.huajia.composable_view.seekbar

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
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.content.res.AppCompatResources
import res.ColorRes
import viewres.Drawables
import viewres.Styleables

class NoPaddingSeekBar(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    // 声明成员变量
    private val thumb: Drawable
    private val thumbWidth: Int
    private val thumbHeight: Int
    var progress: Float = 0f
        private set
    private val trackHeight: Float
    private val trackPaint: Paint
    private val progressPaint: Paint
    private var min: Float = 0f
    private var max: Float = 100f

    // 初始化成员变量
    init {
        // The non-null assertion throws during construction if the thumb drawable cannot be
        // loaded.
        thumb = AppCompatResources.getDrawable(context, Drawables.seekBarThumb)!!
        thumbWidth = thumb.intrinsicWidth
        thumbHeight = thumb.intrinsicHeight
        // Bounds start at the origin, so onDraw positions the thumb purely through canvas
        // translation.
        thumb.setBounds(0, 0, thumbWidth, thumbHeight)
        trackHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            3f,
            context.resources.displayMetrics
        )
        trackPaint = Paint()
        trackPaint.isAntiAlias = true
        trackPaint.color = Color.parseColor("#BFF9FF")
        progressPaint = Paint()
        progressPaint.isAntiAlias = true
        progressPaint.color = context.getColor(ColorRes.seekBarProgress)
        // SRC_IN keeps progress pixels only where the track was already drawn in the same layer,
        // so the square progress rectangle takes the track's rounded ends.
        progressPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // 读取自定义属性值
        val typedArray = context.obtainStyledAttributes(attributeSet, Styleables.NoPaddingSeekBar)
        // The attribute value is not clamped here, so an out-of-range XML progress is drawn as
        // given.
        progress = typedArray.getFloat(Styleables.NoPaddingSeekBar_progress, 0f)
        min = typedArray.getFloat(Styleables.NoPaddingSeekBar_min, 0f)
        max = typedArray.getFloat(Styleables.NoPaddingSeekBar_max, 100f)
        typedArray.recycle()
    }

    // 设置进度值，并触发进度变化回调
    fun setProgress(progress: Float, isSmooth: Boolean = false) {
        when (isSmooth) {
            false -> {
                this.progress = progress
                // Percent is the fraction of the range; with min 0, max 200 and progress 50 it is
                // 0.25.
                listener?.onProgressChanged(progress, (progress - min) / (max - min))
                invalidate()
            }
            else -> {
                // Animates from the current value; per-frame updates only redraw, and the listener
                // hears once at the end.
                val animator = ValueAnimator.ofFloat(this.progress, progress)
                animator.duration = 300
                animator.interpolator = LinearInterpolator()
                animator.addUpdateListener { animation ->
                    this.progress = animation.animatedValue as Float
                    invalidate()
                }
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        listener?.apply {
                            // Here progress is the setProgress parameter, so the target value is
                            // reported; ValueAnimator also calls onAnimationEnd after a cancel,
                            // which reports the target even if it was not reached.
                            onProgressChanged(progress, (progress - min) / (max - min))
                        }

                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                })
                animator.start()
            }
        }
    }

    // 绘制轨迹和滑块
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // 绘制轨迹
        val layerId = canvas.saveLayer(0f, 0f, width * 1f, height * 1f, null, Canvas.ALL_SAVE_FLAG)
        //绘制背景
        val left = thumbWidth / 2f
        val top = (height - trackHeight) / 2f
        val bottom = height - top
        val right = width - left
        val radius = trackHeight / 2
        // Progress end x is left + fraction × (width − thumbWidth); with width 300, thumb 20 and
        // fraction 0.5 that is 10 + 140 = 150.
        canvas.drawRoundRect(RectF(left, top, right, bottom), radius, radius, trackPaint)
        // 绘制进度
        canvas.drawRect(
            left,
            top,
            (progress - min) * 1f / (max - min) * (width - left * 2) + left,
            bottom,
            progressPaint
        )
        //重新堆叠绘制
        canvas.restoreToCount(layerId)
        // 绘制滑块
        canvas.save()
        // Shifts by half a thumb so the thumb's centre sits on the progress end x, centred
        // vertically.
        canvas.translate(
            left + (progress - min) * 1f / (max - min) * (width - left * 2) - thumbWidth / 2f,
            (height - thumbHeight) / 2f
        )
        thumb.draw(canvas)
        canvas.restore()
    }

    // 设置控件的测量大小
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keeps the width the parent allows but forces the height to twice the thumb's height,
        // ignoring the height spec.
        setMeasuredDimension(measuredWidth, thumb.intrinsicHeight * 2)
    }

    // 处理触摸事件
    override fun onTouchEvent(event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                //检测点击响应区域
                val left = (width - thumbWidth) * ((progress - min) / 1f / (max - min))
                val top = (height - thumbHeight) / 2f
                val thumbRect = RectF(left, top, left + thumbWidth, thumbHeight + top)
                // Widens the hit box by half the thumb width to the left and above and by half its
                // height to the right and below, making the thumb easier to grab.
                thumbRect.set(
                    thumbRect.left - thumbWidth / 2f,
                    thumbRect.top - thumbWidth / 2f,
                    thumbRect.right + thumbHeight / 2f,
                    thumbRect.bottom + thumbHeight / 2f
                )
                val trackRect = RectF(thumbWidth / 2f, 0f, width - thumbWidth / 2f, height * 1f)
                when {
                    thumbRect.contains(event.x, event.y) -> {
                        listener?.onStartTrackingTouch()
                        // Returning true claims the gesture so the following MOVE and UP events
                        // arrive here.
                        return true
                    }
                    // A tap on the track jumps the value and emits start, change and stop
                    // together, then falls through to super.onTouchEvent, whose result decides
                    // whether the rest of the gesture arrives.
                    trackRect.contains(event.x, event.y) -> {
                        progress =
                            (event.x - thumbWidth / 2f) / (width - thumbWidth) * (max - min) + min
                        if (progress > max) progress = max
                        else if (progress < min) progress = min
                        listener?.onStartTrackingTouch()
                        listener?.onProgressChanged(progress, (progress - min) / (max - min))
                        listener?.onStopTrackingTouch()
                        invalidate()
                    }
                }
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Inverse of the drawing mapping; with width 300, thumb 20, min 0, max 100 and x
                // 160 it gives 150 / 280 × 100 ≈ 53.6, then clamps to the range.
                progress = (event.x - thumbWidth / 2f) / (width - thumbWidth) * (max - min) + min
                if (progress > max) progress = max else if (progress < min) progress = min
                listener?.onProgressChanged(progress, (progress - min) / (max - min))
                // UP reports its final value before ending tracking, so listeners see the last
                // change first.
                if (event.action == MotionEvent.ACTION_UP) listener?.onStopTrackingTouch()
                invalidate()
            }
        }
        return super.onTouchEvent(event)
    }

    // 定义进度变化回调接口
    interface OnProgressListener {
        fun onStartTrackingTouch()
        fun onStopTrackingTouch()
        fun onProgressChanged(progress: Float, percent: Float)
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    private var listener: OnProgressListener? = null

    fun setOnSeekBarChangeListener(listener: OnProgressListener) {
        this.listener = listener
    }

    /**
     * Gives empty start and stop handlers so subclasses need implement only onProgressChanged.
     */
    abstract class SimpleSeekBarListener : OnProgressListener {
        override fun onStartTrackingTouch() {}

        override fun onStopTrackingTouch() {}
    }
}
