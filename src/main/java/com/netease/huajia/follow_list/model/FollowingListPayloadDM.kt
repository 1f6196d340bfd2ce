/*
 * Pairs the users found under "artist_list" with the required boolean "has_more" flag read from
 * JSON.
 */
package com.netease.huajia.follow_list.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FollowingListPayloadDM(
    @Json(name ="artist_list")
    val follows: List<FollowUser>,
    @Json(name ="has_more")
    val hasMore:Boolean
)
