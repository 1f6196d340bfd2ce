/*
 * Holds the account summary for the home "mine" screen, decoded from JSON by a Moshi adapter
 * generated at build time. Each property takes its JSON key from its @Json name. The non-null
 * fields (uid, the two status ints, name, avatar) must be present and non-null in the JSON. Two
 * derived properties read the decoded values.
 */
package com.netease.huajia.home_mine.model

import com.netease.huajia.tag.model.TagForUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status2.CreatorType
import app.status2.PeriodStatus
import app.status2.VerificationStatus

@JsonClass(generateAdapter = true)
data class AccountDetailForHome(
    @Json(name = "uid") val uid: String,
    @Json(name = "artist_auth_status") val brataBexStatus: Int,
    @Json(name = "realname_auth_status") val realNameAuthStatus: Int,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "avatar_pendant") val avatarFrame: String?,
    @Json(name = "vip_status") val vipStatus: PeriodStatus?,
    @Json(name = "vip_icon") val activatedVipIconUrl: String?,
    @Json(name = "vip_big_icon") val vipBigIconUrl: String?,
    @Json(name = "vip_big_icon_dark") val vipBigIconDarkUrl: String?,
    @Json(name = "name_color") val nameColorHex: String? = null,
    @Json(name = "name_color_dark") val nameColorDarkHex: String? = null,
    @Json(name = "is_today_busy") val isTodayBusy: Boolean?,
    @Json(name = "work_count") val worksCount: Long?,
    @Json(name = "goods_count") val goodsCount: Long?,
    @Json(name = "apply_count") val appliedCount: Long?,
    @Json(name = "invite_count") val invitedCount: Int?,
    @Json(name = "goods_notify_count") val storeNotifyCount: Int?,
    @Json(name = "artist_balance") val artistBalanceCents: Long?,
    @Json(name = "employer_balance") val employerBalanceCents: Long?,
    @Json(name = "auth_type") val creatorAuthType: CreatorType?,
    @Json(name = "artist_grade_tag") val artistGradeTag: TagForUser?,
    @Json(name = "credits_tag") val pointsTag: TagForUser?,
    @Json(name = "badge_tag") val badgeTag: TagForUser?
) {

    // Set once at construction, which is enough because pointsTag is a val.
    val hasPointsTag = pointsTag != null

    // Recomputed on each read. It looks for the VerificationStatus whose id equals brataBexStatus.
    // An id that matches no entry gives null, which is not SUCCEEDED, so the result is false.
    val isBrataBexSucceeded
        get() = VerificationStatus.values().firstOrNull {
            it.id == brataBexStatus
        } == VerificationStatus.SUCCEEDED
}
