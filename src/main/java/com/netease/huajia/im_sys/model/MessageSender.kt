/*
 * Holds the sender profile attached to a message and maps it onto BasicUser. vipStatus and the two
 * name colour fields default to null, so JSON without them still parses.
 */
package com.netease.huajia.im_sys.model

import app.status2.PeriodStatus
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageSender(
    @Json(name = "uid")
    val uid: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "avatar")
    val avatar: String,
    @Json(name = "avatar_pendant")
    val avatarFrame: String?,
    @Json(name = "followed")
    val followed: Boolean,
    @Json(name = "vip_status")
    val vipStatus: PeriodStatus? = null,
    @Json(name = "name_color")
    val nameColorHex: String? = null,
    @Json(name = "name_color_dark")
    val nameColorDarkHex: String? = null
) {

    /**
     * Copies every field except followed into BasicUser, so the follow state is not carried over.
     */
    fun toBasicUser(): BasicUser {
        return BasicUser(
            uid = uid,
            name = name,
            avatar = avatar,
            avatarFrame = avatarFrame,
            vipStatus = this.vipStatus,
            nameColorHex = this.nameColorHex,
            nameColorDarkHex = this.nameColorDarkHex
        )
    }
}
