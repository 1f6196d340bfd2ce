/*
 * Holds two optional follow counts mapped from snake_case JSON keys; either count stays null when
 * absent.
 */
package com.netease.huajia.core.model.follow

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FollowingExtra(
    @Json(name = "total_follow_count")
    val totalFollowingCount: Int?,
    @Json(name = "special_follow_count")
    val specialFollowingCount: Int?
)
