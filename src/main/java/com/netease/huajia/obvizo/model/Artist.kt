/*
 * Models an artist record read through Moshi, where name and avatar are required, the invite
 * setting and membership status and level may be null, and the two name-color hex strings fall
 * back to null when their keys are absent. toBasicUser copies these values into the shared
 * BasicUser type.
 */
package com.netease.huajia.obvizo.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status2.PeriodStatus
import app.status2.VipLevel

@JsonClass(generateAdapter = true)
data class Artist(
    @Json(name = "name")
    val name: String,
    @Json(name = "avatar")
    val avatar: String,
    @Json(name = "commission_invited_switch")
    val projectInviteSetting: ProjectInviteSetting?,
    @Json(name = "vip_status")
    val vipStatus: PeriodStatus?,
    @Json(name = "vip_level")
    val vipLevel: VipLevel?,
    @Json(name = "name_color")
    val nameColorHex: String? = null,
    @Json(name = "name_color_dark")
    val nameColorDarkHex: String? = null,
) {
    /**
     * Artist carries no id field, so uid is filled with an empty literal and every other field is
     * copied one to one.
     */
    fun toBasicUser(): BasicUser {
        return BasicUser(
            uid = "",
            name = name,
            avatar = avatar,
            vipStatus = vipStatus,
            vipLevel = vipLevel,
            nameColorHex = nameColorHex,
            nameColorDarkHex = nameColorDarkHex,
        )
    }
}
