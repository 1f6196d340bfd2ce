package util

import android.view.View

fun View.hide() {
    visibility = View.GONE
}

fun View.showView() {
    visibility = View.VISIBLE
}

/**
 * Runs [onClick] on a click, after a short press-down scale of the view.
 */
fun View.setAnimatedClick(onClick: () -> Unit) {
    setOnClickListener {
        animate().scaleX(0.95f).scaleY(0.95f).setDuration(50).withEndAction {
            animate().scaleX(1f).scaleY(1f).setDuration(50).start()
        }.start()
        onClick()
    }
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}
