/*
 * Holds a user's verification and display state as parsed from JSON by Moshi, which uses the
 * AuthStatusPayloadJsonAdapter class for this type, and turns that state into a BasicUser for
 * display.
 */
package com.netease.huajia.auth.model

import app.status2.CreatorType
import app.status2.PeriodStatus
import app.status2.VerificationStatus
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AuthStatusPayload(
    @Json(name = "status") val status: VerificationStatus?,
    @Json(name = "status_desc") val statusDesc: String?,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "avatar_pendant") val avatarFrame: String?,
    @Json(name = "auth_type") val creatorAuthType: CreatorType?,
    @Json(name = "review_detail_url") val authFailedDetailUrl: String?,
    @Json(name = "apply_freeze_desc") val freezeReason: String?,
    @Json(name = "vip_status") val vipStatus: PeriodStatus? = null,
    @Json(name = "name_color") val nameColorHex: String? = null,
    @Json(name = "name_color_dark") val nameColorDarkHex: String? = null,
) {
    /**
     * Copies only the profile fields. Verification status, creator type, review link and freeze
     * reason are left out of the BasicUser.
     */
    fun toBasicUser() = BasicUser(
        name = name,
        avatar = avatar,
        avatarFrame = avatarFrame,
        vipStatus = vipStatus,
        nameColorHex = nameColorHex,
        nameColorDarkHex = nameColorDarkHex
    )
}
