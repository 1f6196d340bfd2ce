/*
 * Holds one stage's title and its integer percent, both non-null.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BusinessStage(
    @Json(name = "title")
    val title: String,
    @Json(name = "percent")
    val percent: Int,
)
