/*
 * Wraps a list of post comments with a total count, decoded by a Moshi-generated adapter.
 */
package com.netease.huajia.model.postcomment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostCommentsPayload(
    @Json(name = "count")
    val count: Long,
    @Json(name = "comments")
    val comments: List<PostComment>,
)
