/*
 * Describes a post author as a data class that Moshi reads and writes through a generated adapter,
 * with each property bound to the JSON key in its Json annotation; Parcelize makes it passable
 * between Android components.
 */
package com.netease.huajia.post.model

import android.os.Parcelable
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status2.FollowStatus
import app.status2.PeriodStatus
import app.status2.VerificationStatus
import kotlinx.parcelize.Parcelize

/**
 * Several properties are named differently from their keys, such as brataBexStatus for
 * artist_auth_status and isMyFan for following. Only nameColorHex and nameColorDarkHex have
 * defaults, both null.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class PostUser(
    @Json(name = "uid")
    val uid: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "avatar")
    val avatar: String,
    @Json(name = "avatar_pendant")
    val avatarFrame: String?,
    @Json(name = "follow_status")
    val followStatus: FollowStatus?,
    @Json(name = "artist_auth_status")
    val brataBexStatus: VerificationStatus?,
    @Json(name = "following")
    val isMyFan: Boolean?,
    @Json(name="badge")
    val badge: AchievementBadgeDetail?,
    @Json(name="has_roll_activity")
    val hasRoll: Boolean?,
    @Json(name = "vip_status")
    val vipStatus: PeriodStatus?,
    @Json(name = "vip_icon")
    val activatedVipIconUrl: String?,
    @Json(name = "name_color")
    val nameColorHex: String? = null,
    @Json(name = "name_color_dark")
    val nameColorDarkHex: String? = null,

    ) : Parcelable
