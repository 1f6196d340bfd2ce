/*
 * Holds the users read from "followings" together with an optional FollowingExtra from "extra",
 * which may be absent or null.
 */
package com.netease.huajia.follow_list.model

import com.netease.huajia.core.model.follow.FollowingExtra
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FollowingListPayload(
    @Json(name = "followings")
    val follows: List<FollowUser>,
    @Json(name = "extra")
    val extra: FollowingExtra?
)
