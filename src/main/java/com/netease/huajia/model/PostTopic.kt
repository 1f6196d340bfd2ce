/*
 * A topic with an id and a title, both required non-null strings.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostTopic(
    @Json(name = "id")
    val id: String,
    @Json(name = "title")
    val title: String
)
