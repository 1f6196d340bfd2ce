/*
 * Pairs the users listed under "user_list" with the required boolean "has_more" flag from JSON.
 */
package com.netease.huajia.follow_list.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FollowerListPayloadDM(
    @Json(name ="user_list")
    val follows: List<FollowUser>,
    @Json(name ="has_more")
    val hasMore:Boolean
)
