/*
 * Moshi-generated model of a badge page response. It holds the user and the attained badges, plus
 * preview badges for those not yet attained, category tabs and a FAQ link, which may each be null.
 */
package com.netease.huajia.achievement_badge.model

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AchievementBadgePayload(
    @Json(name = "user")
    val user: AchievementBadgeUser,

    @Json(name = "badge_list")
    val attainedBadges: List<AchievementBadgeDetail>,

    @Json(name = "preview_badge_list")
    val unattainedBadges: List<AchievementBadgeDetail>?,

    @Json(name = "badge_type_enum")
    val badgeTabs: List<BadgeTab>?,

    @Json(name = "faq_url")
    val faqUrl: String?,
) {
    /**
     * Parsing badge_type needs a Moshi adapter for AchievementBadgeCategory, which has no
     * JsonClass annotation of its own.
     */
    @JsonClass(generateAdapter = true)
    data class BadgeTab(
        @Json(name = "badge_type")
        val category: AchievementBadgeCategory,
        @Json(name = "name")
        val name: String
    )
}
