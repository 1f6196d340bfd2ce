/*
 * A SwipeRefreshLayout that declines to intercept a gesture once the finger has moved sideways by
 * more than the system touch slop plus 15 dp from where it went down, so horizontally scrolling
 * children keep such drags; it also applies the app's indicator colours and adapts refresh
 * callbacks to a Kotlin lambda.
 */
package com.netease.huajia.composable_view.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.netease.huajia.R
import ui.util.dpToPx
import kotlin.math.abs

class VerticalSwipeRefreshLayout(
    context: Context,
    attrs: AttributeSet
) : SwipeRefreshLayout(context, attrs) {
    private var lastTouchX: Float = 0f
    private var mTouchSlop: Int = 0

    init {
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop

        setColorSchemeColors(ContextCompat.getColor(context, R.color.refreshIndicator))
        setProgressBackgroundColorSchemeColor(context.getColor(R.color.refreshBackground))
    }

    fun stopRefreshing() {
        isRefreshing = false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Remembers the down x so later moves measure total sideways travel, not per-event
                // steps.
                lastTouchX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX = abs(ev.x - lastTouchX)
                // Only horizontal distance counts; vertical drags below the threshold still reach
                // the base class, which starts the pull-to-refresh.
                if (deltaX > mTouchSlop+15f.dpToPx(context)) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setRefreshCallback(callback: () -> Unit) {
        setOnRefreshListener {
            callback()
        }
    }
}
