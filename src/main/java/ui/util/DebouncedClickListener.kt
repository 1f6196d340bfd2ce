/*
 * Splits clicks into debounced and rapid ones by the time since the last accepted click.
 */
package ui.util

import android.os.SystemClock
import android.view.View

abstract class DebouncedClickListener(private val interval: Long) : View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        // The check is strict: with interval 500 and the last accepted click at 1000, a click at
        // 1500 is rapid and one at 1501 is accepted.
        if (lastClickTime + interval < now) {
            lastClickTime = now
            onDebouncedClick(v)
        } else {
            onRapidClick(v)
        }
    }

    abstract fun onDebouncedClick(v: View?)

    abstract fun onRapidClick(v: View?)

}
