/*
 * Holds author, content and thumbnail strings read from "name", "content" and "img", plus an
 * optional "url" that defaults to null.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeDetail(
    @Json(name = "name")
    val author: String,
    @Json(name = "content")
    val content: String,
    @Json(name = "img")
    val thumbnail: String,
    @Json(name = "url")
    val url: String? = null
)
