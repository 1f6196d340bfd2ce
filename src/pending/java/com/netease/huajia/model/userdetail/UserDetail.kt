/*
 * Holds a user profile decoded from JSON by a Moshi-generated adapter, and derives display values
 * from it. The resized avatar URLs and the intro review status are computed once, when the object
 * is built. The home tab list is computed on first use. The nested CommunityTab is parcelled by
 * hand: a presence flag goes before the optional post type, and reading must follow the same order
 * as writing.
 */
package com.netease.huajia.model.userdetail

import android.os.Parcel
import android.os.Parcelable
import avatar.AvatarSizes
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.netease.huajia.tag.model.Tag
import com.netease.huajia.tag.model.TagForUser
import com.netease.huajia.im_chat_detail.ui.MessageAdapter
import home.UserHomeTab
import image.ImageUrls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import post.PostType
import review.IntroReviewStatus

/**
 * Four fields have defaults (isBanned, isLocked, wallImage, introAudit) and fall back to them when
 * their key is absent. Non-null fields without a default must appear in the JSON.
 */
@JsonClass(generateAdapter = true)
data class UserDetail(
    @Json(name = "uid") val uid: String,
    @Json(name = "accid") val accid: String?,
    @Json(name = "is_self") val isSelf: Boolean,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String?,
    @Json(name = "avatar_pendant") val avatarFrame: String?,
    @Json(name = "intro") val intro: String?,
    @Json(name = "star") val star: Int,
    @Json(name = "is_artist_authed") val isArtistAuthed: Boolean,
    @Json(name = "artist_auth_status") val brataBexStatus: Int,
    @Json(name = "is_employer_authed") val isEmployerAuthed: Boolean,
    @Json(name = "is_official") val isAgentAccount: Boolean,
    @Json(name = "has_artist_score") val hasArtistScore: Boolean,
    @Json(name = "has_employer_score") val hasEmployerScore: Boolean,
    @Json(name = "badges") val achievementBadges: List<AchievementBadgeDetail>,
    @Json(name = "artist_scores") val artistScore: List<UserScore>,
    @Json(name = "employer_scores") val employerScore: List<UserScore>,
    @Json(name = "home_page_tip_with_apply") val homePageTips: String?,
    @Json(name = "work_count") val worksCount: Int,
    @Json(name = "following") val isMyFan: Boolean,
    @Json(name = "following_count") val followingCount: String,
    @Json(name = "follower_count") val followerCount: String,
    @Json(name = "user_tag") val userTags: List<TagForUser>,
    @Json(name = "can_invite") val canInvite: Boolean,
    @Json(name = "is_banned") val isBanned: Boolean = false,
    @Json(name = "is_locked") val isLocked: Boolean = false,
    @Json(name = "wall_image") val wallImage: Media? = null,
    @Json(name = "is_blocked") val amIBlocked: Boolean,
    @Json(name = "is_blocking") val isBlocked: Boolean,
    @Json(name = "is_follow_list_visible") val followsVisible: Boolean?,
    @Json(name = "artist_grade_tag") val artistGradeTag: TagForUser?,
    @Json(name = "share_url") val shareUrl: String?,
    @Json(name = "show_tabs") val showTabs: List<String>?,
    @Json(name = "intro_review_status") val introAudit: Int? = null,
    @Json(name = "reject_reason_content") val introRejectReason: String?,
    @Json(name = "review_time_content") val introReviewTimeContent: String?,
    @Json(name = "price_list_count") val priceListCount: Long,
    @Json(name = "active_status_desc") val activeStatusDesc: String?,
    @Json(name = "commission_invited_switch") val projectInviteSetting: ProjectInviteSetting,
    @Json(name = "online_times") val onlineTimeList: List<UserDetailRouter.OnlineTimePayload>?,
    @Json(name = "prefer_labels") val preferenceTags: List<Tag>?,
    @Json(name = "refuse_labels") val refusalTags: List<Tag>?,
    @Json(name = "hide_follow") val hideFollows: Boolean,
    @Json(name = "hide_fans") val hideFans: Boolean,
    @Json(name = "canceled_artist_text") val cancelledAuthText: String?,
    @Json(name = "show_community_tabs") val communityTabs: List<CommunityTab>?,
    @Json(name = "follow_status") val followStatus: MessageAdapter?,
) {

    // A null avatar is passed on as an empty string, so resize always gets a non-null URL; the
    // result uses the thumbnail width and height.
    val avatarThumbnail =
        ImageUrls.resize(avatar ?: "", AvatarSizes.thumbnail().width, AvatarSizes.thumbnail().height, null)
    // Same as the thumbnail, but sized with the preview dimensions.
    val avatarPreview =
        ImageUrls.resize(avatar ?: "", AvatarSizes.preview().width, AvatarSizes.preview().height, null)

    // Both a null code and a code matching no IntroReviewStatus id give null, so callers cannot
    // tell a missing status from an unknown one.
    val introAuditStatus = introAudit?.let { code ->
        IntroReviewStatus.values().firstOrNull { it.id == code }
    }

    // Tab ids that match no known tab are skipped
    val showTabTypes by lazy {
        // Kept in server order. A null showTabs gives null rather than an empty list. Lazy
        // evaluation means the lookup runs only on first access.
        showTabs?.mapNotNull { s -> UserHomeTab.values().find { it.id == s } }
    }

    // Parcelled by hand instead of by a generated implementation, so writeToParcel and
    // createFromParcel must stay in step.
    @JsonClass(generateAdapter = true)
    data class CommunityTab(
        @Json(name = "post_type") val type: PostType?,
        @Json(name = "name") val name: String
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Flag 0 marks a null type; flag 1 is followed by the enum constant's name.
            if (type == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeString(type.name)
            }
            // The name is always written last, after the optional type block.
            parcel.writeString(name)
        }

        /**
         * No file descriptors are written, so no content flags are reported.
         */
        override fun describeContents() = 0

        companion object {
            /**
             * Android looks up a static CREATOR field by reflection, and JvmField exposes it as
             * that field.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<CommunityTab> {
                // Reads the flag first, then the type name only if the flag is not 0, then the
                // name. PostType.valueOf throws if the stored name is no longer a constant.
                override fun createFromParcel(parcel: Parcel) =
                    CommunityTab(
                        if (parcel.readInt() == 0) null else PostType.valueOf(parcel.readString()!!),
                        parcel.readString()!!
                    )

                // Array creation used by the platform when unparcelling lists of tabs.
                override fun newArray(size: Int) = arrayOfNulls<CommunityTab>(size)
            }
        }
    }

}
