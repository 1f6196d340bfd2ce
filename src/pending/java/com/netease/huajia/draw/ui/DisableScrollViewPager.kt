/*
 * A ViewPager whose swipe paging is off unless enableSwipe is set. While it is off, the pager
 * reports no horizontal scrolling and neither intercepts nor handles touches; when
 * interceptChildren is also set, it drops touches before children see them. With swipes on, once
 * one move step is more vertical than horizontal, interception stops for the rest of that gesture
 * and the gesture is left to children.
 */
package com.netease.huajia.draw.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class DisableScrollViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    var enableSwipe = false
    var interceptChildren: Boolean = false

    override fun canScrollHorizontally(direction: Int): Boolean {
        if (!enableSwipe) {
            return false
        }
        return super.canScrollHorizontally(direction)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!enableSwipe && interceptChildren) {
            return false
        }
        // Exceptions thrown by ViewPager's dispatch are swallowed and the event is reported as
        // unhandled.
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            false
        }
    }

    private var downX = 0f
    private var downY = 0f
    private var isDraggingVertically = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!enableSwipe) {
            return false
        }
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX(0)
            downY = ev.getY(0)
            isDraggingVertically = false
        }
        if (ev?.action == MotionEvent.ACTION_MOVE) {
            if (isDraggingVertically) {
                return false
            }
            val dx = ev.getX(0) - downX
            val dy = ev.getY(0) - downY
            // The reference point moves on every step, so dx and dy measure each move, not the
            // total since down. A step from (0, 0) to (3, 10) has |3| < |10| and marks the gesture
            // vertical.
            downX = ev.getX(0)
            downY = ev.getY(0)
            if (abs(dx) < abs(dy)) {
                isDraggingVertically = true
                return false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!enableSwipe) {
            return false
        }
        return super.onTouchEvent(ev)
    }
}
