/*
 * Measures how long a lifecycle stays resumed and reports that duration through onReport. On
 * resume it records a start time and posts a delayed task that reports maxReportTimeMs if nothing
 * has been reported yet. On pause it cancels that task and reports the actual elapsed time when
 * nothing was reported and at least minReportTimeMs has passed.
 */
package app.exposure

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * 生命周期感知的节流上报器
 * @param lifecycle 需要观察的生命周期
 * @param maxReportTimeMs 最大允许上报时间（毫秒）
 * @param onReport 上报回调（参数为停留时间（毫秒））
 */
class LifecycleThrottledReporter(
    lifecycle: Lifecycle,
    private val maxReportTimeMs: Long = 30000L,
    private val minReportTimeMs: Long = 300L,
    private val onReport: (timeSpentMs: Long) -> Unit
) {
    /**
     * The handler posts to the main looper, so the timed report runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var pendingRunnable: Runnable? = null
    /**
     * This uses elapsedRealtime, which keeps counting through device sleep and is unaffected by
     * wall-clock changes.
     */
    private var lastReportTimeMs = 0L
    /**
     * This flag allows at most one report per resume-to-pause cycle.
     */
    private var reported = false

    init {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                // 重置状态并开始计时
                lastReportTimeMs = SystemClock.elapsedRealtime()
                reported = false
                scheduleReport()
            }

            override fun onPause(owner: LifecycleOwner) {
                cancelPendingReport()
                // 处理最后一段停留时间
                if (!reported) {
                    // If the lifecycle resumed at 10000 ms and paused at 10250 ms, the 250 ms span
                    // is dropped; a pause at 15000 ms reports 5000.
                    val elapsed = SystemClock.elapsedRealtime() - lastReportTimeMs
                    if (elapsed >= minReportTimeMs) {
                        onReport(elapsed)
                    }
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                // 清理生命周期观察者
                owner.lifecycle.removeObserver(this)
            }
        })
    }

    /** 调度定时上报 */
    private fun scheduleReport() {
        pendingRunnable = Runnable {
            reportMaxTime()
        }.also {
            handler.postDelayed(it, maxReportTimeMs)
        }
    }

    /** 执行定时上报 */
    private fun reportMaxTime() {
        if (!reported) {
            // This reports the cap value rather than the real elapsed time, and setting the flag
            // makes the following pause skip its own report.
            onReport(maxReportTimeMs)
            reported = true
        }
    }

    /** 取消待执行的上报任务 */
    private fun cancelPendingReport() {
        pendingRunnable?.let {
            handler.removeCallbacks(it)
            pendingRunnable = null
        }
    }
}
