package com.netease.huajia.im_base

import app.status2.PeriodStatus
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.tag.model.TagForUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * The artist a commission-open notice (CommissionOpenMsgData) is about, in the shape its adapter
 * (CommissionOpenArtistJsonAdapter) reads: uid, name and avatar are required.
 */
@JsonClass(generateAdapter = true)
data class CommissionOpenArtist(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "avatar_pendant") val avatarFrame: String? = null,
    @Json(name = "has_roll_activity") val hasRoll: Boolean? = null,
    @Json(name = "artist_grade_tag") val artistGradeTag: TagForUser? = null,
    @Json(name = "badge") val achievementBadge: AchievementBadgeDetail? = null,
    @Json(name = "vip_status") val vipStatus: PeriodStatus? = null,
    @Json(name = "name_color") val nameColor: String? = null,
    @Json(name = "name_color_dark") val nameColorDark: String? = null,
) : Serializable
