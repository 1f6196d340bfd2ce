/*
 * Pairs an integer type with a title, which stays mutable after decoding.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateProjectConfig(
    @Json(name = "type") val type: Int,
    @Json(name = "title") var title: String,
)
