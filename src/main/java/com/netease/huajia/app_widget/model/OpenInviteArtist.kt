/*
 * Holds one artist entry read from JSON with the keys uid, name, avatar, avatar_pendant and
 * commission_open_invite_time; only the pendant may be null.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OpenInviteArtist(
    @Json(name = "uid")
    val id: String,

    @Json(name = "name")
    val name: String,

    @Json(name = "avatar")
    val avatar: String,

    @Json(name = "avatar_pendant")
    val avatarPendant: String?,

    @Json(name = "commission_open_invite_time")
    val commissionOpenInviteTimeSecond: Long,
)
