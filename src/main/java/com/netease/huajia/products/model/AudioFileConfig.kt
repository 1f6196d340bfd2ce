/*
 * Carries one per-file size limit, read from the JSON key single_max_size into a non-null Long.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AudioFileConfig(
    @Json(name = "single_max_size")
    val maxSingleFileSize: Long,
)
