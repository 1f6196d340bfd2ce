/*
 * Holds an optional string read from key k and an optional list of LifeSpanConfig read from key c.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DataUploadConfig(
    @Json(name = "k")
    val _k: String?,
    @Json(name = "c")
    val lifeSpanConfig: List<LifeSpanConfig>? = null
)
