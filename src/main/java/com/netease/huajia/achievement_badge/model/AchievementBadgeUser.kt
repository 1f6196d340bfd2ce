/*
 * Holds the user fields that come with an achievement badge. They are mapped from snake_case JSON
 * keys by a Moshi-generated adapter and converted into the shared BasicUser model. Only the last
 * three properties have defaults, so those three are the only ones the constructor lets callers
 * leave out.
 */
package com.netease.huajia.achievement_badge.model

import app.status2.PeriodStatus
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AchievementBadgeUser(
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "avatar_pendant") val avatarFrame: String?,
    @Json(name = "register_days") val registerDays: Long?,
    @Json(name = "vip_status") val vipStatus: PeriodStatus?,
    @Json(name = "vip_icon") val vipIcon: String? = null,
    @Json(name = "name_color") val nameColorHex: String? = null,
    @Json(name = "name_color_dark") val nameColorDarkHex: String? = null,
) {
    /**
     * Copies every field except registerDays, which is not passed to BasicUser here.
     */
    fun toBasicUser(): BasicUser {
        return BasicUser(
            name = this.name,
            avatar = this.avatar,
            avatarFrame = this.avatarFrame,
            vipStatus = this.vipStatus,
            vipIcon = this.vipIcon,
            nameColorHex = this.nameColorHex,
            nameColorDarkHex = this.nameColorDarkHex,
        )
    }
}
