/*
 * Maps a JSON object with snake_case keys onto nullable Kotlin properties through @Json names. It
 * includes a nested user object that can be turned into a BasicUser or built from the logged-in
 * account's nickname and avatar.
 */
package com.netease.huajia.auth_check

import app.repository2.LoginManager
import app.status2.CreatorType
import app.status2.PeriodStatus
import authcheck.UserRole
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckAuthStatusPayloads(
    @Json(name = "auth_type")
    val creatorAuthType: CreatorType?,
    @Json(name = "overseas_auth_alert_type")
    val ovsAuthAlertType: UserRole?,
    @Json(name = "user")
    val user: User?,
    @Json(name = "need_alert")
    val needAlert: Boolean?,
    @Json(name = "jump_link")
    val jumpLink: String?
) {
    @JsonClass(generateAdapter = true)
    data class User(
        @Json(name = "name")
        val name: String?,
        @Json(name = "avatar")
        val avatar: String?,
        @Json(name = "vip_status")
        val vipStatus: PeriodStatus? = null,
        @Json(name = "name_color")
        val nameColorHex: String? = null,
        @Json(name = "name_color_dark")
        val nameColorDarkHex: String? = null
    ) {
        /**
         * A null name or avatar becomes an empty string, while the VIP status and both colour
         * strings pass through unchanged and may be null.
         */
        fun toBasicUser(): BasicUser {
            return BasicUser(
                name = name ?: "",
                avatar = avatar ?: "",
                vipStatus = vipStatus,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex
            )
        }
    }

    companion object {
        fun createCurrentUser(): User {
            // Only name and avatar are passed, so vipStatus and both colour fields take their null
            // defaults.
            return User(LoginManager.nickname, LoginManager.avatarUrl)
        }
    }
}
