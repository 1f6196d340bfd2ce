/*
 * Detects the soft keyboard opening and closing after each layout pass. It compares the height of
 * the window's visible display frame with the height stored on the first layout. A change of at
 * least 80dp from that baseline reports true through keyboardStateCallback, and coming back within
 * 80dp of it reports false.
 */
package com.netease.huajia.ui.views

import app.device.dpToPx

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import kotlin.math.abs

class KeyboardLayout(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    val rect: Rect
        get() = visibleFrame

    var previousDisplayHeight = 0
    private var initialDisplayHeight: Int = -1
    private var keyboardVisible = false
    var keyboardStateCallback: ((Boolean) -> Unit)? = null
    private val visibleFrame = Rect()
    private var layoutHeight = -1

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        visibleFrame.setEmpty()
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        val activity = (context as Activity)
        activity.window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
        layoutHeight = height

        if (initialDisplayHeight == -1) {
            initialDisplayHeight = visibleFrame.height()
        } else {
            if (!keyboardVisible && visibleFrame.height() != initialDisplayHeight) {
                // 显示窗口导致的微小变化
                val diff = abs(previousDisplayHeight - visibleFrame.height())
                // The change is measured against the previous height, not the baseline. For
                // example, with baseline 2000px and 80dp equal to 240px, a frame that shrinks to
                // 1900px only updates previousDisplayHeight and returns without a callback.
                if (diff < 80.dpToPx(context)) {
                    previousDisplayHeight = visibleFrame.height()
                    return
                }
                keyboardVisible = true
                keyboardStateCallback?.invoke(true)
            }
            if (keyboardVisible) {
                val diff = abs(initialDisplayHeight - visibleFrame.height())
                if (diff < 80.dpToPx(context)) {
                    keyboardVisible = false
                    keyboardStateCallback?.invoke(false)
                }
            }
        }
        previousDisplayHeight = visibleFrame.height()
    }

}
