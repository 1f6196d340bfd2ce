/*
 * Describes the invitation settings configuration as read from JSON, with each property tied to a
 * snake_case key through @Json. Only followerOptions, buyerCooperatedAmountOptions and
 * badgeOptions are non-null, so only those keys must be present and non-null when reading.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.projects.model.ProjectConfigOption

/**
 * A property whose key is absent or null in the JSON stays null. customBuyerTags and
 * customUserTags share the CustomBuyerTag element type but come from different keys.
 */
@JsonClass(generateAdapter = true)
data class InvitationSettingsConfigPayload(
    @Json(name = "target_type_limit") val projectTypes: List<ProjectConfigOption>?,
    @Json(name = "invite_type_limit") val pricedInvitationMethods: List<ProjectConfigOption>?,
    @Json(name = "follow_limit") val followerOptions: List<ProjectConfigOption>,
    @Json(name = "buyer_label_limit") val customBuyerTags: List<CustomBuyerTag>?,
    @Json(name = "rebuy_buyer_label_limit") val eternalLoveTag: EternalLoveTag?,
    @Json(name = "cooperation_limit") val buyerCooperatedAmountOptions: List<ProjectConfigOption>,
    @Json(name = "badge_limit") val badgeOptions: List<AchievementBadgeDetail>,
    @Json(name = "new_customer_limit") val newCustomerOption: NewCustomerOption?,

    // 自定义标签相关
    @Json(name = "customize_buyer_label_limit") val customUserTags: List<CustomBuyerTag>?,
    @Json(name = "customize_buyer_label_max_count") val maxSizeOfCustomUserTag: Int?,
    @Json(name = "customize_buyer_label_user_max_count") val maxUsersPerCustomBuyerTag: Int?,
    @Json(name = "customize_buyer_label_perm") val showCustomUser: Boolean?
) {
    /**
     * Holds one optional tip read from new_customer_limit, and a missing tip key leaves it null.
     */
    @JsonClass(generateAdapter = true)
    data class NewCustomerOption(
        @Json(name = "tip") val tip: String?
    )
}
