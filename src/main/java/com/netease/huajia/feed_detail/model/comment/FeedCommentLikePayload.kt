/*
 * Holds a comment's like count, read as a string from "like_count".
 */
package com.netease.huajia.feed_detail.model.comment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedCommentLikePayload(
    @Json(name = "like_count")
    val likeCount: String
)
