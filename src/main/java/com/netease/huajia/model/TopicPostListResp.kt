/*
 * Response with a total count and a post list read from the JSON key posts.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TopicPostListResp(
    @Json(name = "count")
    val count: Long,
    @Json(name = "posts")
    val postList: List<Post>
)
