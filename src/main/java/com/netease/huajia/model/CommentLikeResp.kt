/*
 * Holds a comment's like count, read from JSON as a string, together with a numeric heat value.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentLikeResp(
    @Json(name = "like_count")
    val likeCount: String,
    @Json(name = "heat")
    val heat: Long
)
