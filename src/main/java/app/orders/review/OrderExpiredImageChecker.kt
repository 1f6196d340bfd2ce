/*
 * Calls onRefresh when more than 30 minutes of elapsed realtime have passed since lastCheckTime.
 * Each call cancels the previous job and launches the check inside its own coroutineScope.
 */
package app.orders.review

import android.os.SystemClock
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

data class OrderExpiredImageChecker(
    val onRefresh: () -> Unit,
) {
    var lastCheckTime: Long? = null

    var job: Job? = null

    suspend fun checkAndRefreshDetailForExpiredImage() = coroutineScope {
        job?.cancel()
        job = launch {
            // No check runs until lastCheckTime is set, and nothing in this class sets it.
            val lastTime = lastCheckTime ?: return@launch
            val now = SystemClock.elapsedRealtime()
            // 距上次检查超过 30 分钟时刷新
            if (now - lastTime > 30 * 60 * 1000) {
                onRefresh.invoke()
            }
        }
    }
}
