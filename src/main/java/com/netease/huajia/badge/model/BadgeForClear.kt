/*
 * Names a badge type and, optionally, the badge ids to clear; badgeIds is null when omitted.
 */
package com.netease.huajia.badge.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BadgeForClear(
    @Json(name = "badge_type")
    val badgeTypeId: String,
    @Json(name = "target_ids")
    val badgeIds: List<String>? = null
)
