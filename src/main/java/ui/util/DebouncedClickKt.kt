package ui.util

import android.os.SystemClock
import android.view.View

/**
 * Sets [onClick] as the view's click listener, ignoring a click that comes within [interval] ms
 * (500 unless given) of the last one it passed on; the first one always passes (as the Compose side's rememberThrottledClick does).
 */
fun View.setOnDebouncedClick(interval: Long = 500L, onClick: (View) -> Unit) {
    var lastClickTime = -interval
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= interval) {
            lastClickTime = now
            onClick(view)
        }
    }
}
