/*
 * Describes a user account as Moshi decodes it from JSON, mapping each snake_case key to a
 * property. Counts and balances arrive as strings, and auth and jump states arrive as ints. Only
 * the last four properties have nullable types.
 */
package com.netease.huajia.core.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status2.PeriodStatus
import app.status2.VipLevel

/**
 * Moshi generates this class's adapter at build time. Changing a Json name changes the expected
 * key, but renaming the Kotlin property does not.
 */
@JsonClass(generateAdapter = true)
data class Account(
    @Json(name = "uid") val uid: String,
    @Json(name = "following_count") val followingCount: String,
    @Json(name = "follower_count") val followerCount: String,
    @Json(name = "realname_auth_status") val realNameAuthStatus: Int,
    @Json(name = "artist_auth_status") val brataBexStatus: Int,
    @Json(name = "mobile") val mobile: String,
    @Json(name = "is_pwd_setted") val isLoginPasswordSet: Boolean,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "new_progress") val newProgress: Boolean,
    @Json(name = "workstation_jump_type") val stationJumpType: Int,
    @Json(name = "enabled_personal_reco") val enabledPersonalRecommendation: Boolean,
    @Json(name = "is_employer_authed") val isEmployerAuthed: Boolean,
    @Json(name = "balance") val totalBalance: String,
    @Json(name = "artist_balance") val artistBalance: String,
    @Json(name = "employer_balance") val employerBalance: String,
    @Json(name = "mobile_change_url") val mobileChangedUrl: String?,
    @Json(name = "is_overseas_artist_auth") val isOvsArtistAuthed: Boolean?,
    @Json(name = "vip_status") val vipStatus: PeriodStatus?,
    @Json(name = "vip_rank") val vipLevel: VipLevel?,
)
