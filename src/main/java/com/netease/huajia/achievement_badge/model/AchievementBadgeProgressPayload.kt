/*
 * Moshi-generated model of a badge progress response: a list of progress entries and a constant
 * description text, either of which may be null.
 */
package com.netease.huajia.achievement_badge.model

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeProgress
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AchievementBadgeProgressPayload(
    @Json(name = "progress")
    val progressList: List<AchievementBadgeProgress>?,

    @Json(name = "const_progress_desc")
    val desc: String?,
)
