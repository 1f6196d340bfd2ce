/*
 * Holds three required Int counts and two nullable BadgeType values, mapped from snake_case JSON
 * keys by the @Json names and read through ProjectInfoJsonAdapter.
 */
package com.netease.huajia.home_mine.model

import app.badge.BadgeType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectInfo (
    @Json(name = "total_publish_count")
    val publishedCount: Int,
    @Json(name = "total_publish_hint_status")
    val publishedRemindType: BadgeType?,
    @Json(name = "total_receive_count")
    val receivedCount: Int,
    @Json(name = "total_receive_hint_status")
    val receivedRemindType: BadgeType?,
    @Json(name = "total_invite_count")
    val invitedCount: Int,
    )
