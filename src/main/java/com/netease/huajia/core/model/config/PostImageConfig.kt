package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Pairs a required long limit with a required message string, keyed max_size and oversize_tip.
 */
@JsonClass(generateAdapter = true)
data class PostImageConfig(
    @Json(name = "max_size")
    val maxSize: Long,
    @Json(name = "oversize_tip")
    val oversizeTips: String
)
