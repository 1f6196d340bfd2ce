/*
 * Response body holding the Follower list read from the JSON key followers.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FollowerResp(
    @Json(name = "followers")
    val followers: List<Follower>
)
