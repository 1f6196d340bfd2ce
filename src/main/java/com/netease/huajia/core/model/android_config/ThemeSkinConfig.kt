/*
 * Request limits for theme skins, read from JSON: a cap on concurrent coroutines and two timeouts
 * in milliseconds. All three are nullable and have no defaults, so callers choose their own
 * fallbacks.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThemeSkinConfig(
    /**
     * 限制协程并发请求的数量
     */
    @Json(name = "limited_coroutines_counts")
    val limitedCoroutinesCountsRaw: Int?,
    /**
     * 单次请求的超时等待时间，单位是ms
     */
    @Json(name = "single_request_timeout")
    val singleRequestTimeoutMillisRaw: Long?,
    /**
     * 批量请求的超时等待时间，单位是ms
     */
    @Json(name = "batch_request_timeout")
    val batchRequestTimeoutMillisRaw: Long?
)
