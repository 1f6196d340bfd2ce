package ui.util

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Dims the view to [alpha] while it is pressed (the layer function buttons); no file of the tree holds it. */
@SuppressLint("ClickableViewAccessibility")
fun View.dim(alpha: Float) {
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> view.alpha = alpha
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.alpha = 1f
        }
        false
    }
}
