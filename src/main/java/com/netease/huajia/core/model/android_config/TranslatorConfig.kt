/*
 * Translation settings read from JSON: a cache version number, request rates per second for batch
 * and single requests as Floats, and a pattern string for non-language text. Every field is
 * nullable.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TranslatorConfig(
    @Json(name = "cache_version")
    val cacheVersionRaw: Int?, // 翻译结果缓存版本号
    /**
     * 批量请求QPS
     */
    @Json(name = "batch_rps")
    val batchRequestsPerSecondRaw: Float?,
    @Json(name = "single_rps")
    val singleShotRequestPerSecondRaw: Float?,
    /**
     * “非语言”翻译pattern
     */
    @Json(name = "non_language_pattern")
    val nonLanguagePattern: String?,
)
