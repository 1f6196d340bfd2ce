/*
 * Holds the autoTranslationEnable flag, read from JSON key value, and the batch_max_count integer.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IMTranslatorConfig(
    @Json(name = "value")
    val autoTranslationEnable: Boolean,
    @Json(name = "batch_max_count")
    val batchRequestMaxCountsRaw: Int,
)
