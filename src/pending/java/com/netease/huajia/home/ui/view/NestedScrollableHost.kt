/*
 * Wraps one scrollable child inside a ViewPager2 page and decides, during touch interception,
 * whether the child or its ancestors get a drag. It finds the nearest ViewPager2 ancestor and
 * records where the touch went down. On each move it weighs the drag against the touch slop, with
 * the axis across the pager's orientation counted at half. It then calls
 * requestDisallowInterceptTouchEvent on its direct parent.
 */
package com.netease.huajia.home.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

class NestedScrollableHost
    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : FrameLayout(context, attrs) {
        private var touchSlop = 0
        private var downX = 0f
        private var downY = 0f

        // Walks up the parent chain each time it is read, so it returns null until this view is
        // attached somewhere under a ViewPager2.
        private val parentViewPager: ViewPager2?
            get() {
                var v: View? = parent as? View
                while (v != null && v !is ViewPager2) {
                    v = v.parent as? View
                }
                return v as? ViewPager2
            }

        // Only the first child is checked, and any other children play no part in the scroll
        // tests.
        private val child: View? get() = if (childCount > 0) getChildAt(0) else null

        init {
            touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        }

        private fun canChildScroll(
            orientation: Int,
            delta: Float,
        ): Boolean {
            // A positive delta, meaning the finger moved right or down, scrolls the content toward
            // its start, so the sign is flipped: a delta of 12f gives direction -1.
            val direction = -sign(delta).toInt()
            return when (orientation) {
                ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(direction) ?: false
                ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(direction) ?: false
                else -> throw IllegalArgumentException()
            }
        }

        // Keeps the parent ViewPager2 from intercepting while the child can still scroll in the gesture's direction.
        private fun handleTouchEvent(ev: MotionEvent) {
            val parentViewPager = parentViewPager ?: return
            val orientation = parentViewPager.orientation

            // If the child can't scroll either way along the pager's axis, the gesture is left
            // entirely to the pager.
            if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
                return
            }

            if (ev.action == MotionEvent.ACTION_DOWN) {
                downX = ev.x
                downY = ev.y
                parent.requestDisallowInterceptTouchEvent(true)
            } else if (ev.action == MotionEvent.ACTION_MOVE) {
                val dx = ev.x - downX
                val dy = ev.y - downY
                val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

                // The axis across the pager's orientation is halved. For a horizontal pager with
                // dx 30 and dy 20, this gives scaledDx 15 and scaledDy 20, so the drag counts as
                // vertical and the parents may intercept.
                val scaledDx = dx.absoluteValue * if (isVpHorizontal) 0.5f else 1f
                val scaledDy = dy.absoluteValue * if (isVpHorizontal) 1f else 0.5f

                // Nothing changes until the weighted movement passes the slop, so small jitter
                // keeps the disallow set on ACTION_DOWN in effect.
                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    // A drag across the pager's axis releases the parents. A drag along it keeps
                    // them out only while the child can still scroll that way, and after that the
                    // pager takes over.
                    if (isVpHorizontal == (scaledDy > scaledDx)) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        if (canChildScroll(orientation, if (isVpHorizontal) dx else dy)) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }

        // Runs the check on every event that reaches interception, then defers to FrameLayout's
        // own decision.
        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            handleTouchEvent(ev)
            return super.onInterceptTouchEvent(ev)
        }
    }
