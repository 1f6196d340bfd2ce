/*
 * Holds three JSON fields: heat as a number, like_count as a string and a nullable extra_info
 * string.
 */
package com.netease.huajia.post.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import su.a_2

@a_2
@JsonClass(generateAdapter = true)
data class PostLikeResp(
    @Json(name = "heat")
    val heat: Long,
    @Json(name = "like_count")
    val likeCount: String,
    @Json(name = "extra_info")
    val extraInfo: String?,
)
