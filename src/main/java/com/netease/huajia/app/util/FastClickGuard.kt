package com.netease.huajia.app.util

import android.os.SystemClock

/**
 * Tells a tap that follows the last one let through within [INTERVAL_MS] (as `setOnDebouncedClick` and
 * `rememberThrottledClick` do for their own listeners), for callers that guard a click themselves
 * (written from its callers: no first-commit file holds it).
 */
object FastClickGuard {
    private const val INTERVAL_MS = 500L

    private var lastClickTime = 0L

    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < INTERVAL_MS) {
            return true
        }
        lastClickTime = now
        return false
    }
}
