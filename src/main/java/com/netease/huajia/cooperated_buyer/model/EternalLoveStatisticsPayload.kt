/*
 * Models a buyer and an artist, both BasicUser, together with a list of rebuy badges. Each badge
 * pairs an AchievementBadgeDetail with a day count and a title. The @Json annotations map the
 * properties to snake_case keys.
 */
package com.netease.huajia.cooperated_buyer.model

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EternalLoveStatisticsPayload(
    @Json(name = "buyer") val buyer: BasicUser,
    @Json(name = "artist") val artist: BasicUser,
    @Json(name = "rebuy_badges") val badges: List<EternalLoveBadge>,
) {

    companion object

    @JsonClass(generateAdapter = true)
    data class EternalLoveBadge(
        @Json(name = "badge") val detail: AchievementBadgeDetail,
        @Json(name = "days") val days: Int,
        @Json(name = "title") val title: String,
    )
}
