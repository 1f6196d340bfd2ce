/*
 * Holds a numeric count and a list of comments, read from the "count" and "comments" keys.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentListResp(
    @Json(name = "count")
    val count: Long,
    @Json(name = "comments")
    val comments: List<Comment>
)
