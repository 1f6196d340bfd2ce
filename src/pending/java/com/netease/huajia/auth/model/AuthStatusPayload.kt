package com.netease.huajia.auth.model

import app.status2.CreatorType
import app.status2.PeriodStatus
import app.status2.VerificationStatus
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Wire model for the auth status response. Only name and avatar are required; the last three
 * fields default to null, so a response without them still parses.
 */
@JsonClass(generateAdapter = true)
internal data class AuthStatusPayload(
    @Json("status") val status: VerificationStatus?,
    @Json("status_desc") val statusDesc: String?,
    @Json("name") val name: String,
    @Json("avatar") val avatar: String,
    @Json("avatar_pendant") val avatarFrame: String?,
    @Json("auth_type") val creatorAuthType: CreatorType?,
    @Json("review_detail_url") val authFailedDetailUrl: String?,
    @Json("apply_freeze_desc") val freezeReason: String?,
    @Json("vip_status") val vipStatus: PeriodStatus? = null,
    @Json("name_color") val nameColorHex: String? = null,
    @Json("name_color_dark") val nameColorDarkHex: String? = null,
) {
    /**
     * Copies only the display fields; status, creator type and the review/freeze texts are
     * dropped.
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
