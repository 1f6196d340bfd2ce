/*
 * AppBarLayout.Behavior that adds its own drag and fling handling. o watches the events until a
 * vertical move passes the touch slop. H moves the bar by each drag delta and, on ACTION_UP,
 * starts a fling with the tracked velocity. The behavior is also the Runnable that advances the
 * OverScroller each time run is called. o and H share the pointer id, last Y, dragging flag and
 * velocity tracker.
 */
package com.netease.huajia.ui.views

import J1.a_2
import androidx.core.view.ViewCompat

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.OverScroller

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

import kotlin.math.abs

/**
 * AppBarLayout 惯性滚动
 *
 */
class AppBarLayoutBehavior @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) :
    AppBarLayout.Behavior(context, attrs), Runnable {

    /**
     * -1 means no pointer is tracked. It is set on an ACTION_DOWN accepted by parent.D and reset
     * on ACTION_CANCEL.
     */
    private var activePointerId = -1
    private var touchSlop = -1
    private var lastTouchY = 0
    private var dragging = false
    private var velocityTracker: VelocityTracker? = null
    private var flingScroller: OverScroller? = null
    /**
     * These fields are set at the start of fling. run reads them only when flingScroller exists,
     * and that scroller is created after these assignments, so both are always initialised when
     * read.
     */
    private lateinit var flingParent: CoordinatorLayout
    private lateinit var flingAppBarLayout: AppBarLayout
    private var flingPosted = false

    private fun fling(
        parent: CoordinatorLayout, appBarLayout: AppBarLayout,
        velocityY: Int
    ): Boolean {
        this.flingParent = parent
        this.flingAppBarLayout = appBarLayout
        // Removes this runnable from the app bar's queue if an earlier fling was marked posted, so
        // only one fling drives the bar.
        if (flingPosted) {
            appBarLayout.removeCallbacks(this)
            flingPosted = false
        }
        if (flingScroller == null) {
            flingScroller = OverScroller(appBarLayout.context)
        }
        val scroller = flingScroller
        if (scroller != null) {
            // The fling runs in Y only, starting from I() with velocityY and bounded between
            // -totalScrollRange and 0.
            scroller.fling(
                0, I(), 0, velocityY,
                0, 0,
                -appBarLayout.totalScrollRange, 0
            )
            if (scroller.computeScrollOffset()) {
                ViewCompat.e0(appBarLayout, this)
                flingPosted = true
                return true
            }
        }
        return false
    }

    private fun scrollByDelta(
        parent: CoordinatorLayout,
        appBarLayout: AppBarLayout,
        dy: Int
    ): Int {
        // The requested value is I() minus dy, so a finger moving up (positive dy) lowers it. For
        // example, I() = -100 with dy = 30 requests -130.
        return scrollClamped(parent, appBarLayout, I() - dy)
    }

    private fun scrollClamped(
        parent: CoordinatorLayout,
        appBarLayout: AppBarLayout,
        newOffset: Int,
        minOffset: Int = -appBarLayout.totalScrollRange,
        maxOffset: Int = 0
    ): Int {
        val curOffset = I()
        // Returns 0 without moving when minOffset is 0, meaning no scroll range, or when I()
        // already lies outside minOffset to maxOffset.
        val handled = if (minOffset == 0 || curOffset < minOffset || curOffset > maxOffset) {
            0
        } else {
            val clampedNewOffset = a_2.b(newOffset, minOffset, maxOffset)
            // When the value changes, it goes to K and then p runs with the parent and the app
            // bar. The return is the distance consumed: a current value of -100 and a new value of
            // -130 give 30.
            if (curOffset != clampedNewOffset) {
                K(clampedNewOffset)
                p(parent, appBarLayout, 0)
                curOffset - clampedNewOffset
            } else {
                0
            }
        }
        return handled
    }

    override fun o(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        ev: MotionEvent
    ): Boolean {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.context).scaledTouchSlop;
        }

        // Once dragging, every further ACTION_MOVE returns true immediately, before the tracker
        // records it.
        if (ev.action == MotionEvent.ACTION_MOVE && dragging) {
            return true
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                flingScroller?.abortAnimation()
                dragging = false
                val x = ev.x.toInt()
                val y = ev.y.toInt()
                // When parent.D is false, the event returns false without recording a pointer, a
                // last Y or a tracker.
                if (parent.D(child, x, y)) {
                    lastTouchY = y
                    activePointerId = ev.getPointerId(0)
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain()
                    }
                } else {
                    return false
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val activePointerIndex = ev.findPointerIndex(activePointerId)
                if (activePointerIndex != -1) {
                    val y = ev.getY(activePointerIndex).toInt()
                    if (abs(lastTouchY - y) > touchSlop) {
                        dragging = true
                        lastTouchY = y
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                activePointerId = -1
                velocityTracker?.recycle()
                velocityTracker = null
            }
        }
        velocityTracker?.addMovement(ev)

        return dragging
    }


    override fun H(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        ev: MotionEvent
    ): Boolean {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.context).scaledTouchSlop;
        }

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                flingScroller?.abortAnimation()
                val x = ev.x.toInt()
                val y = ev.y.toInt()
                if (parent.D(child, x, y)) {
                    lastTouchY = y
                    activePointerId = ev.getPointerId(0)
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain()
                    }
                } else {
                    return false
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val activePointerIndex = ev.findPointerIndex(activePointerId)
                if (activePointerIndex == -1) {
                    return false
                }
                val y = ev.getY(activePointerIndex).toInt()
                var dy = lastTouchY - y
                // On the first move past the slop, the slop is taken off dy. For example, with a
                // slop of 8, a 20px upward move scrolls by 12.
                if (!dragging) {
                    if (abs(dy) > touchSlop) {
                        dragging = true
                        if (dy > 0) {
                            dy -= touchSlop
                        } else {
                            dy += touchSlop
                        }
                    }
                }
                if (dragging) {
                    lastTouchY = y
                    scrollByDelta(parent, child, dy)
                }
            }
            MotionEvent.ACTION_UP -> {
                // The ACTION_UP sample is added before the velocity is computed in pixels per
                // second (units of 1000). A zero Y velocity starts no fling.
                velocityTracker?.let { tracker ->
                    tracker.addMovement(ev)
                    tracker.computeCurrentVelocity(1000)
                    val yVelocity = tracker.getYVelocity(activePointerId).toInt()
                    if (yVelocity != 0) {
                        fling(parent, child, yVelocity)
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                activePointerId = -1
                velocityTracker?.recycle()
                velocityTracker = null
            }
        }

        velocityTracker?.addMovement(ev)

        return true
    }

    override fun run() {
        flingScroller?.let { scroller ->
            if (scroller.computeScrollOffset()) {
                // Each step passes the scroller's current Y to scrollClamped as an absolute value.
                // run stops handing itself to e0 once computeScrollOffset returns false.
                scrollClamped(flingParent, flingAppBarLayout, scroller.currY)
                ViewCompat.e0(flingAppBarLayout, this)
            }
        }
    }
}
