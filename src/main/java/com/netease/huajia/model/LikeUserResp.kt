/*
 * Holds a count, the count_desc string and a LikeUser list mapped from JSON keys.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeUserResp(
    @Json(name = "count") val count: Long,
    @Json(name = "count_desc") val countDesc: String,
    @Json(name = "likers") val likers: List<LikeUser>
)
