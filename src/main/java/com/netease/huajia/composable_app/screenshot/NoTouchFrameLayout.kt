/*
 * Frame layout whose touch dispatch returns false before any child is consulted.
 */
package com.netease.huajia.composable_app.screenshot

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * 攔截所有觸摸事件，子視圖不會收到任何觸摸
 */
internal class NoTouchFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Skipping super means no child, touch listener or onTouchEvent runs, and false marks the
     * gesture unhandled here.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
