/*
 * Data model for one user entry in a follow list, parsed from JSON through the generated
 * FollowUserJsonAdapter. Each property maps to its snake_case JSON key through its @Json
 * annotation.
 */
package com.netease.huajia.follow_list.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status2.PeriodStatus

/**
 * uid, name and avatar are required non-null values. The next four properties may be null but have
 * no default, so the JSON must still account for them. The last five properties default to null.
 */
@JsonClass(generateAdapter = true)
data class FollowUser(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "avatar_pendant") val avatarFrame: String?,
    @Json(name = "follower") val isMyFollower: Boolean?,
    @Json(name = "has_roll_activity") val hasRoll: Boolean?,
    @Json(name = "badge") val badge: AchievementBadgeDetail?,
    @Json(name = "is_in_buyer_label") val isInZalvaTro: Boolean? = null,
    @Json(name = "vip_status") val vipStatus: PeriodStatus? = null,
    @Json(name = "name_color") val nameColorHex: String? = null,
    @Json(name = "name_color_dark") val nameColorDarkHex: String? = null,
    @Json(name = "vip_icon") val vipIcon: String? = null
) : Identifiable {
    /**
     * The paging identity is the user's uid.
     */
    override val pagingItemId: String
        get() = uid

    /**
     * Copies only the identity and display fields; isMyFollower, hasRoll, badge and isInZalvaTro
     * are not carried into BasicUser.
     */
    fun toBasicUser(): BasicUser {
        return BasicUser(
            uid = uid,
            name = name,
            avatar = avatar,
            avatarFrame = avatarFrame,
            vipStatus = vipStatus,
            vipIcon = vipIcon,
            nameColorHex = nameColorHex,
            nameColorDarkHex = nameColorDarkHex
        )
    }

    /**
     * An empty companion object allows extensions to be declared on FollowUser.Companion.
     */
    companion object
}
