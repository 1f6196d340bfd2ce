/*
 * Reads theme-skin request limits from an optional config, defaulting each timeout to 15000 ms and
 * the coroutine count to 4 when absent.
 */
package app.config.ext

import com.netease.huajia.core.model.android_config.ThemeSkinConfig

fun ThemeSkinConfig?.singleRequestTimeoutMillis(): Long {
    return this?.singleRequestTimeoutMillisRaw ?: 15000L
}

fun ThemeSkinConfig?.batchRequestTimeoutMillis(): Long {
    return this?.batchRequestTimeoutMillisRaw ?: 15000L
}

fun ThemeSkinConfig?.limitedCoroutinesCounts(): Int {
    return this?.limitedCoroutinesCountsRaw ?: 4
}
