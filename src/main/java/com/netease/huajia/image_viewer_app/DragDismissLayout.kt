/*
 * Lets the user drag a view vertically to dismiss it. Touches reach the children until a move is
 * mostly vertical and longer than the touch slop. From then on this layout intercepts the gesture
 * and follows the finger with translation and shrinking scale, and it tells the listener the
 * progress as a fraction of half its height. On release, progress above 0.3 means dismiss, which
 * is left to the listener. Anything less animates the view back to its rest state. Nothing
 * intercepts until setCanDragDismiss(true) is called.
 */
package com.netease.huajia.image_viewer_app

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

import kotlin.math.abs

open class DragDismissLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val DRAG_STEP_LIMIT = 8
    }

    /**
     * Used only by reboundToOrigin when a drag ends below the dismiss threshold.
     */
    private var reboundDurationMillis = 100L

    private var canDragDismiss: Boolean = false

    private var listener: DragDismissListener? = null

    /**
     * The minimum finger travel, in pixels, that counts as a drag for this device.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Raw screen coordinates, so the view's own translation during a drag does not shift the
     * reference point.
     */
    private var downX = 0f
    private var downY = 0f

    private var dragging = false
    /**
     * Set to true only while dismissing is disabled, so that onTouchEvent falls straight through
     * to FrameLayout.
     */
    private var childConsumed = false

    fun setCanDragDismiss(enabled: Boolean) {
        canDragDismiss = enabled
    }

    fun setDragReboundAnimationDuration(duration: Long) {
        reboundDurationMillis = duration
    }

    fun setOnDragDismissListener(listener: DragDismissListener) {
        this.listener = listener
    }

    /**
     * 计算拖拽的进度比得
     */
    private fun computeDragProgress(dy: Float): Float {
        // A drag of half the view height counts as full progress. For example, with a height of
        // 2000, maxDy is 1000, and dy of -300 or +300 gives 0.3. Larger drags are clamped to 1.
        val maxDy = height * 0.5f
        return (abs(dy) / maxDy).coerceIn(0F, 1F)
    }

    /**
     * 拖拽回弹，恢复到原位
     */
    private fun reboundToOrigin() {
        // ViewPropertyAnimator starts on its own, so no start() call is needed.
        animate().scaleX(1F).scaleY(1F)
            .translationX(0F).translationY(0F)
            .setDuration(reboundDurationMillis)
    }

    /**
     * 应用拖拽的效果
     */
    private fun applyDragTransform(dx: Float, dy: Float, progress: Float) {
        this.translationX = dx
        this.translationY = dy
        // The view shrinks linearly to half size at full progress. For example, progress 0.4 gives
        // scale 0.8.
        val scale = 1F - 0.5F * progress
        this.scaleX = scale
        this.scaleY = scale
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 拖拽关闭功能不可用，交给父类处理
        if (!canDragDismiss) {
            // The flag also makes onTouchEvent defer to FrameLayout for this gesture.
            childConsumed = true // 直接给 child 消耗用
            return super.onInterceptTouchEvent(ev)
        }
        when (ev.action) {
            // Each new gesture resets the state, so a finished drag does not carry into the next
            // one.
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                childConsumed = false
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging || childConsumed) {
                    // dragging == true：自己在拖拽过程中了，拦截手势
                    // childConsumed == true：child 优先消耗了，手势不予拦截
                } else {
                    // 先由 child 决定是否消耗，当 child 没有消耗才按照垂直滚动的距离是否满足条件用于拦截，否则同样不拦截
                    val dx = abs(ev.rawX - downX)
                    val dy = abs(ev.rawY - downY)
                    // The gesture must be more vertical than horizontal and past the slop. For
                    // example, dx=5 and dy=20 with a slop of 16 starts a drag. Horizontal swipes
                    // stay with the children.
                    if (dy > dx && dy > touchSlop) {
                        dragging = true
                        // 垂直拖拽距离超过阈值，拦截掉 child 的事件（请求父布局不再拦截）
                        parent.requestDisallowInterceptTouchEvent(true)
                        listener?.onDragStarted()
                        // Returning true steals the rest of the gesture from the child. Later
                        // moves arrive in onTouchEvent.
                        return true
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (!canDragDismiss || childConsumed) {
            return super.onTouchEvent(ev)
        }
        if (dragging && ev != null) {
            when (ev.action) {
                MotionEvent.ACTION_MOVE -> {
                    // Offsets are taken from the down point and are signed, so the view can follow
                    // the finger up or down.
                    val dx = ev.rawX - downX
                    val dy = ev.rawY - downY
                    val progress = computeDragProgress(dy)
                    applyDragTransform(dx, dy, progress)
                    listener?.onDragProgress(progress)
                    return true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val progress = computeDragProgress(ev.rawY - downY)
                    // The view must have moved more than 15% of its height, in either direction,
                    // for the release to dismiss.
                    val shouldDismiss = progress > 0.3f
                    listener?.onDragReleased(shouldDismiss)
                    dragging = false
                    // On dismiss the view stays where the finger left it. The listener then
                    // decides what to do next.
                    if (!shouldDismiss) {
                        reboundToOrigin()
                    }
                    return true
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    interface DragDismissListener {

        fun onDragStarted()

        fun onDragProgress(progress: Float)

        fun onDragReleased(shouldDismiss: Boolean)

    }

}
