/*
 * Pull-to-refresh container that stops intercepting a gesture once the finger moves sideways past
 * the system touch slop plus 15 dp, so horizontally scrolling children keep it; all other events
 * get the standard refresh handling.
 */
package com.netease.huajia.ui.base

import res.ColorResources

import ui.util.dpToPx

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class VerticalSwipeRefreshLayout : SwipeRefreshLayout {

    private var initialTouchX: Float = 0f // 水平方向
    private var touchSlop: Int = 0

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        setColorSchemeColors(ContextCompat.getColor(context, ColorResources.swipeRefreshColor))
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                initialTouchX = ev.x // 只检测水平方向
            }

            MotionEvent.ACTION_MOVE -> {
                // For example, with a touchSlop of 8 px and 15 dp equal to 45 px, a 54 px sideways
                // move returns false.
                if (Math.abs(ev.x - initialTouchX) > touchSlop + 15.dpToPx(context)) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
