/*
 * Holds one artist's profile as read from JSON through Moshi, with snake_case keys mapped to
 * Kotlin property names. toBasicUser narrows it to the shared BasicUser shape by carrying over
 * identity and display fields and dropping scores, counts, badges, pay methods and verification
 * status. The companion create builds an instance from fixed sample values for callers that need
 * one without parsing JSON.
 */
package com.netease.huajia.projects.model

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.tag.model.TagForUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status2.PeriodStatus
import app.status2.VerificationStatus

/**
 * Only uid, name and avatar are non-null. The other properties accept null, and just the last
 * three have defaults (null), so JSON may leave those three keys out.
 */
@JsonClass(generateAdapter = true)
data class AppliedArtist(

    @Json(name = "uid")
    val uid: String,

    @Json(name = "name")
    val name: String,

    @Json(name = "avatar")
    val avatar: String,

    @Json(name = "avatar_pendant")
    val avatarFrame: String?,

    @Json(name = "accid")
    val nimAccountId: String?,

    @Json(name = "artist_average_score")
    val averageScore: Float?,

    @Json(name = "artist_grade_tag")
    val miriLinTag: TagForUser?,

    @Json(name = "badge")
    val achievementBadge: AchievementBadgeDetail?,

    @Json(name = "commission_finish_order_count")
    val finishedProjectCount: Int?,

    @Json(name = "follower_count")
    val followerCount: Int?,

    @Json(name = "support_pay_methods")
    val supportedPayMethods: List<PayMethod>?,

    @Json(name = "realname_auth_status")
    val realNameAuthStatus: VerificationStatus?,

    @Json(name = "vip_status")
    val vipStatus: PeriodStatus? = null,

    @Json(name = "name_color")
    val nameColorHex: String? = null,

    @Json(name = "name_color_dark")
    val nameColorDarkHex: String? = null
) {

    /**
     * Passes on uid, name, avatar, avatarFrame, vipStatus and both name colors; every other
     * property is left behind.
     */
    fun toBasicUser(): BasicUser {
        return BasicUser(
            uid = uid,
            name = name,
            avatar = avatar,
            avatarFrame = avatarFrame,
            vipStatus = vipStatus,
            nameColorHex = nameColorHex,
            nameColorDarkHex = nameColorDarkHex
        )
    }

    companion object {

        /**
         * Only five values can be overridden. The rest are fixed: score 5.0, 99 finished orders,
         * 10 followers, verification SUCCEEDED and PeriodStatus.ING.
         */
        fun create(
            uid: String = "uid",
            name: String = "name",
            avatar: String = "12345678901",
            avatarFrame: String = "",
            supportedPayMethods: List<PayMethod> = emptyList()
        ): AppliedArtist {
            return AppliedArtist(
                uid = uid,
                name = name,
                avatar = avatar,
                avatarFrame = avatarFrame,
                nimAccountId = null,
                averageScore = 5.0f,
                miriLinTag = null,
                achievementBadge = AchievementBadgeDetail.create(),
                finishedProjectCount = 99,
                followerCount = 10,
                supportedPayMethods = supportedPayMethods,
                realNameAuthStatus = VerificationStatus.SUCCEEDED,
                vipStatus = PeriodStatus.ING,
                nameColorHex = null,
                nameColorDarkHex = null
            )
        }
    }
}
