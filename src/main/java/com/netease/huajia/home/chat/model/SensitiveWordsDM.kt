/*
 * Holds two optional word lists read from the JSON keys exact and contains; either may be null.
 */
package com.netease.huajia.home.chat.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SensitiveWordsDM(
    @Json(name = "exact")
    val exactWords: List<String>?,
    @Json(name = "contains")
    val containsWords: List<String>?
)
