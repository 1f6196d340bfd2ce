/*
 * Holds one user as shown in a feed detail. Moshi decodes it from the JSON keys named in each
 * @Json annotation. Only uid, name and avatar are non-null, so they are the only fields a payload
 * must supply with a real value.
 */
package com.netease.huajia.feed_detail.model

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status2.FollowStatus
import app.status2.PeriodStatus

@JsonClass(generateAdapter = true)
data class FeedUser(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "avatar_pendant") val avatarFrame: String?,
    @Json(name = "follow_status") val followStatus: FollowStatus?,
    @Json(name = "name_color") val nameColorHex: String?,
    @Json(name = "name_color_dark") val nameColorDarkHex: String?,
    @Json(name = "vip_status") val vipStatus: PeriodStatus?,
    @Json(name = "vip_icon") val vipIcon: String?,
    @Json(name = "badge") val badge: AchievementBadgeDetail?,
    @Json(name = "following") val isMyFan: Boolean?,
) {
    companion object

    /**
     * Built once, at construction, from the constructor values. vipIcon, followStatus, badge and
     * isMyFan are not carried into it.
     */
    val basicUser = BasicUser(
        uid = uid,
        name = name,
        avatar = avatar,
        avatarFrame = avatarFrame,
        vipStatus = vipStatus,
        nameColorHex = nameColorHex,
        nameColorDarkHex = nameColorDarkHex
    )
}
