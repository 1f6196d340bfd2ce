/*
 * Holds one topic read from JSON, where every field except intro is a required non-null string,
 * counts included.
 */
package com.netease.huajia.search_topic.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi resolves this class to BaseTopicJsonAdapter, which enforces these nullabilities.
 */
@JsonClass(generateAdapter = true)
data class BaseTopic(
    @Json(name = "id")
    val id: String,
    @Json(name = "post_count")
    val postCount: String,
    @Json(name = "heat")
    val heat: String,
    @Json(name = "popularity")
    val popularity: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "intro")
    val intro: String?,
    @Json(name = "head_url")
    val headUrl: String,
) {
}
