package ui.util

import android.view.View

/**
 * Stops the view's running property animation and any view animation, leaving it where it is.
 */
fun View.cancelAnimations() {
    animate().cancel()
    clearAnimation()
}
