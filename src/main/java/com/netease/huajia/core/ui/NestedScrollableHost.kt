/*
 * Stops an enclosing ViewPager2 from taking drags that the first child can still scroll. On every
 * intercepted event, interceptParentTouch finds the nearest ViewPager2 ancestor, skips work when
 * the child can't scroll either way along the pager's axis, and otherwise switches parent
 * interception on or off. DOWN records the start point and blocks the parent. MOVE does nothing
 * until the weighted offset passes touch slop, then releases the parent for cross-axis gestures or
 * when the child can't scroll further. The event always continues to FrameLayout's default
 * handling.
 */
package com.netease.huajia.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.sign

/**
 * 包裹在 ViewPager2 中的可滚动子 View,
 * 在子 View 可以沿 ViewPager2 方向滚动时阻止父容器拦截触摸事件。
 */
class NestedScrollableHost(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var downX: Float = 0f
    private var downY: Float = 0f

    // 检测子 View 能否沿 orientation 方向、与 delta 相反的方向滚动
    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // direction 的范围在 [-1, 1], -1 表示向左或向上
        val direction = -sign(delta).toInt()
        // 0 and 1 match ViewPager2's horizontal and vertical orientation values. With no child the
        // result is false.
        return when (orientation) {
            0 -> getChild()?.canScrollHorizontally(direction) ?: false
            1 -> getChild()?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun interceptParentTouch(e: MotionEvent) {
        val orientation = getParentViewPager()?.orientation ?: return
        // 子 View 在该方向上两边都无法滚动时无需处理
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            return
        }
        if (e.action == MotionEvent.ACTION_DOWN) {
            downX = e.x
            downY = e.y
            // Blocking on DOWN keeps the pager from stealing the gesture before its direction is
            // known; the request passes up through all ancestors.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.x - downX
            val dy = e.y - downY
            val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

            // 沿 ViewPager2 方向的位移按一半计算
            val kx = if (isVpHorizontal) 0.5f else 1f
            // Halving the pager-axis offset means a gesture must move twice as far along the pager
            // before it counts as a pager swipe.
            val ky = if (isVpHorizontal) 1f else 0.5f

            // 位移超过 touchSlop 后才判断手势方向
            val canScrollVpCell = abs(dx) * kx > touchSlop || abs(dy) * ky > touchSlop
            if (canScrollVpCell) {
                // True when the dominant weighted offset is across the pager. Example, horizontal
                // pager, dx=40, dy=30: 20 versus 30, so dy wins and the parent may intercept.
                if (isVpHorizontal == (abs(dy) * ky > abs(dx) * kx)) {
                    parent.requestDisallowInterceptTouchEvent(false) // 手势与 ViewPager2 方向垂直,允许父容器拦截
                } else {
                    // Positive dx (finger moving right) gives direction -1, so this checks whether
                    // the child can still scroll back toward its start.
                    if (canChildScroll(orientation, if (isVpHorizontal) dx else dy)) {
                        parent.requestDisallowInterceptTouchEvent(true) // 子 View 可继续滚动,禁止父容器拦截
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false) // 子 View 无法继续滚动,交给父容器
                    }
                }
            }
        }
    }

    private fun getChild(): View? = if (childCount > 0) getChildAt(0) else null
    /**
     * Walks up the parent chain, so intermediate non-pager views are skipped. Returns null when no
     * ViewPager2 is found.
     */
    private fun getParentViewPager(): ViewPager2? {
        var v = parent as? View
        while (v != null && v !is ViewPager2) {
            v = v.parent as? View
        }
        return if (v is ViewPager2) v else null
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        interceptParentTouch(e)
        return super.onInterceptTouchEvent(e)
    }
}
