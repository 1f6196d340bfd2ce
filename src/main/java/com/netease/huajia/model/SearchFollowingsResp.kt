/*
 * Response with a total count and a list of followings, read by its generated adapter.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchFollowingsResp(
    @Json(name = "count")
    val count: Long,
    @Json(name = "followings")
    val followings: List<SearchFollowing>
)
