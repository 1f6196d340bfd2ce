/*
 * Declares the user profile model that Moshi fills from a JSON response, with each property bound
 * to a snake_case key through its @Json name. Moshi's generated adapter reads the fields, and the
 * class body then derives avatar URLs and an audit enum from them once, at construction. Most
 * fields are nullable, so a missing key becomes null, while isBanned and isLocked fall back to
 * false. The nested CommunityTab is both JSON-mapped and Parcelable.
 */
package com.netease.huajia.user_detail.model

import android.os.Parcelable
import audit.AuditStatus as IntroAuditStatus
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.user.CommissionTargetTypeItem
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.netease.huajia.share.ShareUtil
import com.netease.huajia.tag.model.Tag
import com.netease.huajia.tag.model.TagForUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.content.ContentType
import app.image2.ImageUrlBuilder
import kotlinx.parcelize.Parcelize
import app.status2.FollowStatus
import app.status2.PeriodStatus
import app.status2.VipLevel

@JsonClass(generateAdapter = true)
data class UserDetail(
    @Json(name = "uid") val uid: String,
    @Json(name = "accid") val accid: String?,
    @Json(name = "is_self") val isSelf: Boolean?,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String?,
    @Json(name = "avatar_pendant") val avatarFrame: String?,
    @Json(name = "intro") val intro: String?,
    @Json(name = "star") val star: Int?,
    @Json(name = "is_artist_authed") val isArtistAuthed: Boolean?,
    @Json(name = "artist_auth_status") val brataBexStatus: Int?,
    @Json(name = "has_artist_score") val hasArtistScore: Boolean?,
    @Json(name = "has_employer_score") val hasEmployerScore: Boolean?,
    @Json(name = "badges") val achievementBadges: List<AchievementBadgeDetail>?,
    @Json(name = "artist_scores") val artistScore: List<UserScore>?,
    @Json(name = "employer_scores") val employerScore: List<UserScore>?,
    @Json(name = "home_page_tip_with_apply") val homePageTips: String?,
    @Json(name = "work_count") val worksCount: Int?,
    @Json(name = "following") val isMyFan: Boolean?,
    @Json(name = "following_count") val followingCount: String?,
    @Json(name = "follower_count") val followerCount: String?,
    @Json(name = "user_tag") val userTags: List<TagForUser>?,
    @Json(name = "can_invite") val canInvite: Boolean?,
    @Json(name = "is_banned") val isBanned: Boolean = false,
    @Json(name = "is_locked") val isLocked: Boolean = false,
    @Json(name = "wall_image") val wallImage: Media?,
    @Json(name = "is_blocked") val amIBlocked: Boolean?,
    @Json(name = "is_blocking") val isBlocked: Boolean?,
    @Json(name= "is_follow_list_visible") val followsVisible: Boolean?,
    @Json(name = "artist_grade_tag") val artistGradeTag: TagForUser?,
    @Json(name = "share_url") val shareUrl: String?,
    @Json(name = "show_tabs") val showTabs: List<String>?,
    @Json(name = "intro_review_status") val introAudit: Int?,
    @Json(name = "reject_reason_content") val introRejectReason: String?,
    @Json(name = "review_time_content") val introReviewTimeContent: String?,
    @Json(name = "price_list_count") val priceListCount: Long?,
    @Json(name = "active_status_desc") val activeStatusDesc: String?,
    @Json(name = "commission_invited_switch") val projectInviteSetting: ProjectInviteSetting?,
    @Json(name = "online_times") val onlineTimeList: List<UserDetailRouter.OnlineTimePayload>?,
    @Json(name = "prefer_labels") val preferenceTags: List<Tag>?,
    @Json(name = "refuse_labels") val refusalTags: List<Tag>?,
    @Json(name = "hide_follow") val hideFollows: Boolean?,
    @Json(name = "hide_fans") val hideFans: Boolean?,
    @Json(name = "canceled_artist_text") val cancelledAuthText: String?,
    @Json(name = "show_community_tabs") val communityTabs: List<CommunityTab>?,
    @Json(name = "physical_shop_goods_count") val norbeRaGoodsCount: Int?,
    @Json(name = "vip_status") val vipStatus: PeriodStatus?,
    @Json(name = "vip_rank") val vipLevel: VipLevel?,
    @Json(name = "vip_icon") val vipIcon: String?,
    @Json(name = "self_vip_link") val selfVipDetailLink: String?,
    @Json(name = "vip_privileges") val userVipFeaturesData: UserVipFeaturesData?,
    @Json(name = "is_show_price_list_item") val shouldShowPriceListEntrance: Boolean?,
    @Json(name = "commission_target_type_list") val commissionTargetTypeList: List<CommissionTargetTypeItem>?,
    @Json(name = "scheduling_count_desc") val schedulingCountDescription: String?,
    @Json(name = "is_busy") val isBusy: Boolean?,
    @Json(name = "name_color") val nameColorHex: String?,
    @Json(name = "name_color_dark") val nameColorDarkHex: String?,
    @Json(name = "profile_link") val profileLink: String?,
    @Json(name = "follow_status") val followStatus: FollowStatus?,
    @Json(name = "followed") val _ovsFollowed: Boolean?,
) {
    // Computed once, when the object is built, from the thumbnail size that ShareUtil returns,
    // with width and height fetched in separate calls. A null avatar is passed on as an empty
    // string instead of skipping the call. The last argument is always null here.
    val avatarThumbnailUrl = ImageUrlBuilder.buildUrl(avatar ?: "", ShareUtil.getThumbSize().width, ShareUtil.getThumbSize().height, null)
    // Built the same way as the thumbnail URL but with ShareUtil's image size, so the two differ
    // only in the requested dimensions. Because this is a body property, copying the object with a
    // new avatar rebuilds both URLs.
    val avatarLargeUrl = ImageUrlBuilder.buildUrl(avatar ?: "", ShareUtil.getImageSize().width, ShareUtil.getImageSize().height, null)

    // Maps the raw review status code to its enum entry, null when unknown
    val introAuditStatus = introAudit?.let { i ->
        IntroAuditStatus.values().find { it.id == i }
    }

    // Used as the element type of communityTabs. @Parcelize generates the Parcel code, so the tab
    // can travel in a Bundle or Intent. A null type is allowed, but the adapter rejects a tab
    // whose name is missing or null.
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class CommunityTab(
        @Json(name = "post_type") val type: ContentType?,
        @Json(name = "name") val name: String
    ): Parcelable
}
