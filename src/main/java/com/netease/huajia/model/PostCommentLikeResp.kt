/*
 * Pairs a like_count string with a heat value parsed as a 64-bit Long.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostCommentLikeResp(
    @Json(name = "like_count")
    val likeCount: String,
    @Json(name = "heat")
    val heat: Long
)
