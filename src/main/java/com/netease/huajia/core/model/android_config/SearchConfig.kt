/*
 * Holds the timing settings for search suggestions. The values from the server stay nullable, and
 * the getters below return non-null values that fall back to 500 ms when a field is missing.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchConfig(
    @Json(name = "suggestion_request_interval_ms")
    val suggestionRequestIntervalTimeMillisMinRaw: Long?,
    @Json(name = "suggestion_sync_update_ui_wait_ms")
    val suggestionSyncUpdateUIWaitTimeMillisRaw: Long?
) {
    companion object {
        /**
         * This getter can be called on a null SearchConfig: a null receiver and a null raw field
         * both give 500.
         */
        val SearchConfig?.suggestionRequestIntervalTimeMillisMin: Long
            get() = this?.suggestionRequestIntervalTimeMillisMinRaw
                ?: 500 // 服务器未提供时返回默认值

        /**
         * 同步更新UI的等待时长，单位是ms
         */
        val SearchConfig?.suggestionSyncUpdateUIWaitTimeMillis: Long
            get() = this?.suggestionSyncUpdateUIWaitTimeMillisRaw
                ?: 500 // 服务器未提供时返回默认值
    }
}
