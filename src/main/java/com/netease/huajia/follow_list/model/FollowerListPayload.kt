/*
 * Holds the follower list read from a JSON object's "followers" array.
 */
package com.netease.huajia.follow_list.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FollowerListPayload(
    @Json(name ="followers")
    val follows: List<FollowUser>
)
