/*
 * A rate limiter: tryAcquire succeeds only when strictly more than intervalMillis has passed since
 * its last success.
 */
package app.log

import android.os.SystemClock

data class Throttle(val intervalMillis: Long) {
    private var lastTickMillis = 0L

    fun tryAcquire(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val elapsed = now - lastTickMillis > intervalMillis
        if (elapsed) lastTickMillis = now
        return elapsed
    }
}
