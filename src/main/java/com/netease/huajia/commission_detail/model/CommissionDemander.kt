/*
 * Describes a commission demander as read from JSON. It holds account and user ids, an identity
 * flag, a score list with an optional average, and an avatar with an optional frame. It also holds
 * a name with optional light and dark colours, follow and VIP status, and commission counts kept
 * as strings. Several JSON keys differ from the property names, such as "avatar_pendant" for
 * avatarFrame and "vip_icon" for activatedVipIconUrl.
 */
package com.netease.huajia.commission_detail.model

import app.status2.FollowStatus
import app.status2.PeriodStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only nameColorHex and nameColorDarkHex have defaults, so only those two arguments may be omitted
 * by Kotlin callers.
 */
@JsonClass(generateAdapter = true)
data class CommissionDemander(
    @Json(name = "accid")
    val accid: String,
    @Json(name = "is_identity_authed")
    val isAuthed: Boolean,
    @Json(name = "uid")
    val uid: String,
    @Json(name = "scores")
    val scores: List<CommissionDemanderScore>,
    @Json(name = "average_score")
    val averageScore: Float?,
    @Json(name = "avatar")
    val avatar: String,
    @Json(name = "avatar_pendant")
    val avatarFrame: String?,
    @Json(name = "name")
    val name: String,
    @Json(name = "show_artist_tip")
    val showArtistTip: String?,
    @Json(name = "follow_status")
    val followStatus: FollowStatus?,
    @Json(name = "valid_commission_count")
    val validCommissionCount: String?,
    @Json(name = "commission_count")
    val commissionCount: String?,
    @Json(name = "vip_status")
    val vipStatus: PeriodStatus?,
    @Json(name = "vip_icon")
    val activatedVipIconUrl: String?,
    @Json(name = "name_color")
    val nameColorHex: String? = null,
    @Json(name = "name_color_dark")
    val nameColorDarkHex: String? = null
)
