package views

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Dims the view to [alpha] while a finger is down on it; the touch still reaches its click
 * listener.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setPressedAlpha(alpha: Float) {
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> view.alpha = alpha
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.alpha = 1f
        }
        false
    }
}
