/*
 * Holds a comment author's profile as delivered under snake_case keys, with uid, name and avatar
 * required and the frame, VIP status, name colours, badge and "following" flag optional.
 */
package com.netease.huajia.feed_detail.model.comment

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status2.PeriodStatus

@JsonClass(generateAdapter = true)
data class FeedCommentUser(
    @Json(name = "uid")
    val uid: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "avatar")
    val avatar: String,
    @Json(name = "avatar_pendant")
    val avatarFrame: String?,
    @Json(name = "vip_status")
    val vipStatus: PeriodStatus?,
    @Json(name = "name_color")
    val nameColorHex: String?,
    @Json(name = "name_color_dark")
    val nameColorDarkHex: String?,
    @Json(name = "badge")
    val badge: AchievementBadgeDetail?,
    @Json(name = "following")
    val isMyFan: Boolean?,
) {
    /**
     * Built once when the object is created, from the seven fields that BasicUser takes; badge and
     * isMyFan are not carried over, and because it is not a constructor parameter the JSON adapter
     * never reads or writes it.
     */
    val basicUser = BasicUser(
        uid = uid,
        name = name,
        avatar = avatar,
        avatarFrame = avatarFrame,
        vipStatus = vipStatus,
        nameColorHex = nameColorHex,
        nameColorDarkHex = nameColorDarkHex,
    )
}
