/*
 * Response body holding the Following list read from the JSON key followings.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FollowingResp(
    @Json(name = "followings")
    val followings: List<Following>
)
