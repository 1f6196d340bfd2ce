/*
 * A buyer entry listed under a custom tag that is identified for paging by uid and can be reduced
 * to a BasicUser. Only uid, name and avatar are required in the JSON.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.user.BasicUser

import app.status2.PeriodStatus

/**
 * avatarFrame is nullable but has no default, so Kotlin callers must still pass it, while the
 * later fields can be left out.
 */
@JsonClass(generateAdapter = true)
data class CustomTagUser(

    @Json(name = "uid")
    val uid: String,

    @Json(name = "name")
    val name: String,

    @Json(name = "avatar")
    val avatar: String,

    @Json(name = "avatar_pendant")
    val avatarFrame: String?,

    @Json(name = "badge")
    val badge: AchievementBadgeDetail? = null,

    @Json(name = "is_in_buyer_label")
    val isInZalvaTro: Boolean? = null,

    @Json(name = "vip_status")
    val vipStatus: PeriodStatus? = null,

    @Json(name = "name_color")
    val nameColorHex: String? = null,

    @Json(name = "name_color_dark")
    val nameColorDarkHex: String? = null,

    ): Identifiable {

    /**
     * Returns uid, so entries are identified for paging by uid alone.
     */
    override val pagingItemId: String get() = uid

    /**
     * badge and isInZalvaTro are not carried over into BasicUser.
     */
    fun toBasicUser() = BasicUser(
        uid = uid,
        name = name,
        avatar = avatar,
        avatarFrame = avatarFrame,
        vipStatus = vipStatus,
        nameColorHex = nameColorHex,
        nameColorDarkHex = nameColorDarkHex
    )
}
