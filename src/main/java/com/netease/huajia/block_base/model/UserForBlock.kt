/*
 * Describes a user read from JSON, with each @Json name mapping a snake_case key onto a property,
 * and copies that user into the shared BasicUser model.
 */
package com.netease.huajia.block_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.core.model.user.BasicUser
import app.status2.PeriodStatus

@JsonClass(generateAdapter = true)
data class UserForBlock(
    @Json(name = "uid")
    val userId: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "avatar")
    val avatar: String,
    @Json(name = "avatar_pendant")
    val avatarFrame: String?,
    @Json(name = "accid")
    val nimAccountId: String?,
    @Json(name = "vip_status")
    val vipStatus: PeriodStatus?,
    @Json(name = "name_color")
    val nameColorHex: String? = null,
    @Json(name = "name_color_dark")
    val nameColorDarkHex: String? = null
) {
    /**
     * Copies every property except nimAccountId, which this call does not pass; userId is supplied
     * as uid.
     */
    fun toBasicUser(): BasicUser = BasicUser(
        uid = userId,
        name = name,
        avatar = avatar,
        avatarFrame = avatarFrame,
        vipStatus = vipStatus,
        nameColorHex = nameColorHex,
        nameColorDarkHex = nameColorDarkHex
    )
}
