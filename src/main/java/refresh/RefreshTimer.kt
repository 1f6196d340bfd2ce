package refresh

import android.os.Handler
import android.os.Looper

/**
 * The order detail's auto-refresh: [start] (re)arms one call of [onRefresh] a minute after the given elapsed time.
 * No file holds it; written from the view model's use.
 */
class RefreshTimer(private val onRefresh: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private val tick = Runnable { onRefresh() }

    fun start(startedAt: Long) {
        handler.removeCallbacks(tick)
        handler.postAtTime(tick, startedAt + INTERVAL_MILLIS)
    }

    private companion object {
        const val INTERVAL_MILLIS = 60_000L
    }
}
