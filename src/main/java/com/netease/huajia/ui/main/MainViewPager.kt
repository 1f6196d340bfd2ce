/*
 * Wraps ViewPager so that touch paging depends on enableSwipe: while it is false, touches are
 * neither intercepted nor handled, and horizontal scrolling is reported as impossible, which
 * leaves gestures to children and parents.
 */
package com.netease.huajia.ui.main

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class MainViewPager : ViewPager {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Starts false, so swiping stays off until a caller enables it.
     */
    var enableSwipe: Boolean = false

    override fun canScrollHorizontally(direction: Int): Boolean {
        return enableSwipe
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (enableSwipe) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (enableSwipe) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

}
