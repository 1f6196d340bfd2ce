/*
 * Converts JSON objects to UserDetail and back with Moshi, pairing each snake_case key with one
 * constructor property. Reading walks the object once. Each key is matched by its position in a
 * fixed name table and its value is held in a local. The result is then built through the primary
 * constructor, or through Kotlin's synthetic defaults constructor when is_banned or is_locked is
 * absent; that constructor is found by reflection and cached. A bit mask cleared as those two keys
 * are read tells the builder which defaults apply, and writing emits every key in the same table
 * order with the same per-type adapters.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.user.CommissionTargetTypeItem
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.netease.huajia.tag.model.Tag
import com.netease.huajia.tag.model.TagForUser

import app.status2.FollowStatus
import app.status2.PeriodStatus
import app.status2.VipLevel

import java.io.IOException
import java.lang.reflect.Constructor

/**
 * Holds one Moshi adapter per value type, each resolved once from the given Moshi at construction,
 * so adapters shared by several properties are looked up only once. Apart from the cached
 * reflective constructor, instances keep no state between calls, so one adapter can serve repeated
 * parses.
 */
class UserDetailJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserDetail>() {
    /**
     * Key table for selectName: a key's index here is its branch number in fromJson. Inserting or
     * reordering names shifts every later branch and routes values to the wrong property, so a new
     * key belongs at the end with a matching branch. Matching is exact and case-sensitive, and an
     * unlisted key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "accid", "is_self",
        "name", "avatar", "avatar_pendant", "intro", "star", "is_artist_authed",
        "artist_auth_status", "has_artist_score", "has_employer_score", "badges", "artist_scores",
        "employer_scores", "home_page_tip_with_apply", "work_count", "following", "following_count",
        "follower_count", "user_tag", "can_invite", "is_banned", "is_locked", "wall_image",
        "is_blocked", "is_blocking", "is_follow_list_visible", "artist_grade_tag", "share_url",
        "show_tabs", "intro_review_status", "reject_reason_content", "review_time_content",
        "price_list_count", "active_status_desc", "commission_invited_switch", "online_times",
        "prefer_labels", "refuse_labels", "hide_follow", "hide_fans", "canceled_artist_text",
        "show_community_tabs", "physical_shop_goods_count", "vip_status", "vip_rank", "vip_icon",
        "self_vip_link", "vip_privileges", "is_show_price_list_item", "commission_target_type_list",
        "scheduling_count_desc", "is_busy", "name_color", "name_color_dark", "profile_link",
        "follow_status", "followed")

    /**
     * Shared by uid and name. Moshi's standard String adapter returns null for a JSON null, so
     * fromJson checks the result itself and raises unexpectedNull rather than storing null in a
     * non-null property.
     */
    private val nonNullStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "uid")

    /**
     * Reused for every optional string key from accid through profile_link; a JSON null simply
     * leaves the local null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "accid")

    /**
     * Boxed Boolean type, so a JSON null is accepted and kept as null; every optional flag goes
     * through this one adapter.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isSelf")

    /**
     * Boxed Int, shared by star, artist_auth_status, work_count, intro_review_status and
     * physical_shop_goods_count, each of which may be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "star")

    /**
     * Reads the badges key into achievementBadges.
     */
    private val badgesAdapter: JsonAdapter<List<AchievementBadgeDetail>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AchievementBadgeDetail::class.java),
            emptySet(), "achievementBadges")

    /**
     * One list adapter serves both artist_scores and employer_scores, since both hold UserScore
     * elements.
     */
    private val userScoreListAdapter: JsonAdapter<List<UserScore>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, UserScore::class.java),
            emptySet(), "artistScore")

    /**
     * Reads user_tag into userTags; the single artist_grade_tag value uses a separate adapter for
     * the same TagForUser class.
     */
    private val userTagsAdapter: JsonAdapter<List<TagForUser>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, TagForUser::class.java),
            emptySet(), "userTags")

    /**
     * Primitive boolean, used only for is_banned and is_locked, whose slots in the reflective
     * constructor signature below are primitive booleans as well.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isBanned")

    /**
     * Reads wall_image into wallImage.
     */
    private val wallImageAdapter: JsonAdapter<Media> =
        moshi.adapter(Media::class.java, emptySet(), "wallImage")

    private val artistGradeTagAdapter: JsonAdapter<TagForUser?> =
        moshi.adapter(TagForUser::class.java, emptySet(), "artistGradeTag")

    private val showTabsAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "showTabs")

    /**
     * Boxed Long, so price_list_count may exceed Int range and may also be null.
     */
    private val priceListCountAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "priceListCount")

    /**
     * The JSON key commission_invited_switch feeds projectInviteSetting; the key and property
     * names differ, so the options table is the only link between them.
     */
    private val projectInviteSettingAdapter: JsonAdapter<ProjectInviteSetting?> =
        moshi.adapter(ProjectInviteSetting::class.java, emptySet(), "projectInviteSetting")

    /**
     * Element type is nested in UserDetailRouter; online_times is read into onlineTimeList.
     */
    private val onlineTimesAdapter: JsonAdapter<List<UserDetailRouter.OnlineTimePayload>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            UserDetailRouter.OnlineTimePayload::class.java), emptySet(), "onlineTimeList")

    /**
     * Shared by prefer_labels and refuse_labels, both lists of Tag.
     */
    private val tagListAdapter: JsonAdapter<List<Tag>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "preferenceTags")

    /**
     * Reads show_community_tabs into communityTabs.
     */
    private val communityTabsAdapter: JsonAdapter<List<UserDetail.CommunityTab>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UserDetail.CommunityTab::class.java), emptySet(), "communityTabs")

    /**
     * The PeriodStatus, VipLevel and FollowStatus adapters are whatever the given Moshi instance
     * supplies for those types; this class adds no mapping of its own for them.
     */
    private val vipStatusAdapter: JsonAdapter<PeriodStatus> =
        moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

    private val vipLevelAdapter: JsonAdapter<VipLevel> =
        moshi.adapter(VipLevel::class.java, emptySet(), "vipLevel")

    /**
     * vip_privileges is read into userVipFeaturesData.
     */
    private val vipPrivilegesAdapter: JsonAdapter<UserVipFeaturesData?> =
        moshi.adapter(UserVipFeaturesData::class.java, emptySet(), "userVipFeaturesData")

    private val commissionTargetTypeListAdapter: JsonAdapter<List<CommissionTargetTypeItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CommissionTargetTypeItem::class.java), emptySet(), "commissionTargetTypeList")

    private val followStatusAdapter: JsonAdapter<FollowStatus> =
        moshi.adapter(FollowStatus::class.java, emptySet(), "followStatus")

    @Volatile
    private var constructorRef: Constructor<UserDetail>? = null

    /**
     * Consumes exactly one JSON object from reader. Keys may come in any order, and a repeated key
     * overwrites the earlier value. uid and name must be present and non-null; every other key is
     * optional. A null or absent required value fails through Moshi's Util helpers.
     */
    override fun fromJson(reader: JsonReader): UserDetail {
        // Mask for the synthetic constructor, where a set bit N means parameter N takes its Kotlin
        // default. Starting at -1 sets all 32 bits. Only bits 22 and 23 are ever cleared, each
        // after its key has been read with a non-null value.
        var localMask0 = -1
        var localUid: String? = null
        var localAccid: String? = null
        var localIsSelf: Boolean? = null
        var localName: String? = null
        var localAvatar: String? = null
        var localAvatarFrame: String? = null
        var localIntro: String? = null
        var localStar: Int? = null
        var localIsArtistAuthed: Boolean? = null
        var localBrataBexStatus: Int? = null
        var localHasArtistScore: Boolean? = null
        var localHasEmployerScore: Boolean? = null
        var localAchievementBadges: List<AchievementBadgeDetail>? = null
        var localArtistScore: List<UserScore>? = null
        var localEmployerScore: List<UserScore>? = null
        var localHomePageTips: String? = null
        var localWorksCount: Int? = null
        var localIsMyFan: Boolean? = null
        var localFollowingCount: String? = null
        var localFollowerCount: String? = null
        var localUserTags: List<TagForUser>? = null
        var localCanInvite: Boolean? = null
        // Starts as false rather than null because this value still goes into the reflective call
        // when is_banned is absent, and null could not be unboxed into that primitive boolean
        // slot. The constructor then substitutes the default, since bit 22 is still set.
        var localIsBanned: Boolean? = false
        // Same reasoning as for localIsBanned, applied to is_locked and bit 23.
        var localIsLocked: Boolean? = false
        var localWallImage: Media? = null
        var localAmIBlocked: Boolean? = null
        var localIsBlocked: Boolean? = null
        var localFollowsVisible: Boolean? = null
        var localArtistGradeTag: TagForUser? = null
        var localShareUrl: String? = null
        var localShowTabs: List<String>? = null
        var localIntroAudit: Int? = null
        var localIntroRejectReason: String? = null
        var localIntroReviewTimeContent: String? = null
        var localPriceListCount: Long? = null
        var localActiveStatusDesc: String? = null
        var localProjectInviteSetting: ProjectInviteSetting? = null
        var localOnlineTimeList: List<UserDetailRouter.OnlineTimePayload>? = null
        var localPreferenceTags: List<Tag>? = null
        var localRefusalTags: List<Tag>? = null
        var localHideFollows: Boolean? = null
        var localHideFans: Boolean? = null
        var localCancelledAuthText: String? = null
        var localCommunityTabs: List<UserDetail.CommunityTab>? = null
        var localNorbeRaGoodsCount: Int? = null
        var localVipStatus: PeriodStatus? = null
        var localVipLevel: VipLevel? = null
        var localVipIcon: String? = null
        var localSelfVipDetailLink: String? = null
        var localUserVipFeaturesData: UserVipFeaturesData? = null
        var localShouldShowPriceListEntrance: Boolean? = null
        var localCommissionTargetTypeList: List<CommissionTargetTypeItem>? = null
        var localSchedulingCountDescription: String? = null
        var localIsBusy: Boolean? = null
        var localNameColorHex: String? = null
        var localNameColorDarkHex: String? = null
        var localProfileLink: String? = null
        var localFollowStatus: FollowStatus? = null
        var localOvsFollowed: Boolean? = null
        // beginObject throws a JsonDataException when the next token does not open an object, so a
        // top-level JSON null never reaches the loop; wrapping the adapter with nullSafe() is the
        // way to accept one.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unknown name without
            // consuming that name.
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null for uid is rejected at once with unexpectedNull, which names
                    // both the property and the JSON key, before any later key is read.
                    localUid = this.nonNullStringAdapter.fromJson(reader)
                    if (localUid == null) {
                        throw unexpectedNull("uid", "uid", reader)
                    }
                }

                1 -> {
                    localAccid = this.nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    localIsSelf = this.nullableBooleanAdapter.fromJson(reader)
                }

                3 -> {
                    // Same non-null rule as uid: a present but null name fails immediately.
                    localName = this.nonNullStringAdapter.fromJson(reader)
                    if (localName == null) {
                        throw unexpectedNull("name", "name", reader)
                    }
                }

                4 -> {
                    localAvatar = this.nullableStringAdapter.fromJson(reader)
                }

                5 -> {
                    // avatar_pendant is stored as avatarFrame.
                    localAvatarFrame = this.nullableStringAdapter.fromJson(reader)
                }

                6 -> {
                    localIntro = this.nullableStringAdapter.fromJson(reader)
                }

                7 -> {
                    localStar = this.nullableIntAdapter.fromJson(reader)
                }

                8 -> {
                    localIsArtistAuthed = this.nullableBooleanAdapter.fromJson(reader)
                }

                9 -> {
                    // artist_auth_status is stored as brataBexStatus.
                    localBrataBexStatus = this.nullableIntAdapter.fromJson(reader)
                }

                10 -> {
                    localHasArtistScore = this.nullableBooleanAdapter.fromJson(reader)
                }

                11 -> {
                    localHasEmployerScore = this.nullableBooleanAdapter.fromJson(reader)
                }

                12 -> {
                    localAchievementBadges = this.badgesAdapter.fromJson(reader)
                }

                13 -> {
                    localArtistScore = this.userScoreListAdapter.fromJson(reader)
                }

                14 -> {
                    localEmployerScore = this.userScoreListAdapter.fromJson(reader)
                }

                15 -> {
                    localHomePageTips = this.nullableStringAdapter.fromJson(reader)
                }

                16 -> {
                    localWorksCount = this.nullableIntAdapter.fromJson(reader)
                }

                17 -> {
                    // The following key is stored as isMyFan, and toJson writes isMyFan back under
                    // the same key.
                    localIsMyFan = this.nullableBooleanAdapter.fromJson(reader)
                }

                18 -> {
                    // following_count and follower_count are read as strings, not numbers; Moshi's
                    // nextString also accepts a JSON number and returns its text.
                    localFollowingCount = this.nullableStringAdapter.fromJson(reader)
                }

                19 -> {
                    localFollowerCount = this.nullableStringAdapter.fromJson(reader)
                }

                20 -> {
                    localUserTags = this.userTagsAdapter.fromJson(reader)
                }

                21 -> {
                    localCanInvite = this.nullableBooleanAdapter.fromJson(reader)
                }

                22 -> {
                    // Any null result raises unexpectedNull before the mask line runs, so bit 22
                    // is cleared only once a real true or false is held.
                    localIsBanned = this.booleanAdapter.fromJson(reader)
                    if (localIsBanned == null) {
                        throw unexpectedNull("isBanned", "is_banned", reader)
                    }
                    // 0x00400000 is 1 shl 22, the isBanned slot in the constructor parameter
                    // order. Clearing it tells the synthetic constructor to use localIsBanned
                    // instead of the default. Example: -1 and 0x00400000.inv() gives -4194305.
                    localMask0 = localMask0 and 0x00400000.inv()
                }

                23 -> {
                    localIsLocked = this.booleanAdapter.fromJson(reader)
                    if (localIsLocked == null) {
                        throw unexpectedNull("isLocked", "is_locked", reader)
                    }
                    // 0x00800000 is 1 shl 23, the isLocked slot. With both keys read, -4194305 and
                    // 0x00800000.inv() gives -12582913, the value the fast-path check compares
                    // against.
                    localMask0 = localMask0 and 0x00800000.inv()
                }

                24 -> {
                    localWallImage = this.wallImageAdapter.fromJson(reader)
                }

                25 -> {
                    // is_blocked is stored as amIBlocked and is_blocking as isBlocked. toJson
                    // keeps the same pairing, so changing only one side would swap the two flags
                    // on a round trip.
                    localAmIBlocked = this.nullableBooleanAdapter.fromJson(reader)
                }

                26 -> {
                    localIsBlocked = this.nullableBooleanAdapter.fromJson(reader)
                }

                27 -> {
                    localFollowsVisible = this.nullableBooleanAdapter.fromJson(reader)
                }

                28 -> {
                    localArtistGradeTag = this.artistGradeTagAdapter.fromJson(reader)
                }

                29 -> {
                    localShareUrl = this.nullableStringAdapter.fromJson(reader)
                }

                30 -> {
                    localShowTabs = this.showTabsAdapter.fromJson(reader)
                }

                31 -> {
                    // intro_review_status goes to introAudit as a nullable Int.
                    localIntroAudit = this.nullableIntAdapter.fromJson(reader)
                }

                32 -> {
                    localIntroRejectReason = this.nullableStringAdapter.fromJson(reader)
                }

                33 -> {
                    localIntroReviewTimeContent = this.nullableStringAdapter.fromJson(reader)
                }

                34 -> {
                    localPriceListCount = this.priceListCountAdapter.fromJson(reader)
                }

                35 -> {
                    localActiveStatusDesc = this.nullableStringAdapter.fromJson(reader)
                }

                36 -> {
                    localProjectInviteSetting = this.projectInviteSettingAdapter.fromJson(reader)
                }

                37 -> {
                    localOnlineTimeList = this.onlineTimesAdapter.fromJson(reader)
                }

                38 -> {
                    localPreferenceTags = this.tagListAdapter.fromJson(reader)
                }

                39 -> {
                    localRefusalTags = this.tagListAdapter.fromJson(reader)
                }

                40 -> {
                    localHideFollows = this.nullableBooleanAdapter.fromJson(reader)
                }

                41 -> {
                    localHideFans = this.nullableBooleanAdapter.fromJson(reader)
                }

                42 -> {
                    localCancelledAuthText = this.nullableStringAdapter.fromJson(reader)
                }

                43 -> {
                    localCommunityTabs = this.communityTabsAdapter.fromJson(reader)
                }

                44 -> {
                    // physical_shop_goods_count is stored as norbeRaGoodsCount.
                    localNorbeRaGoodsCount = this.nullableIntAdapter.fromJson(reader)
                }

                45 -> {
                    localVipStatus = this.vipStatusAdapter.fromJson(reader)
                }

                46 -> {
                    localVipLevel = this.vipLevelAdapter.fromJson(reader)
                }

                47 -> {
                    localVipIcon = this.nullableStringAdapter.fromJson(reader)
                }

                48 -> {
                    localSelfVipDetailLink = this.nullableStringAdapter.fromJson(reader)
                }

                49 -> {
                    localUserVipFeaturesData = this.vipPrivilegesAdapter.fromJson(reader)
                }

                50 -> {
                    localShouldShowPriceListEntrance = this.nullableBooleanAdapter.fromJson(reader)
                }

                51 -> {
                    localCommissionTargetTypeList = this.commissionTargetTypeListAdapter.fromJson(reader)
                }

                52 -> {
                    localSchedulingCountDescription = this.nullableStringAdapter.fromJson(reader)
                }

                53 -> {
                    localIsBusy = this.nullableBooleanAdapter.fromJson(reader)
                }

                54 -> {
                    localNameColorHex = this.nullableStringAdapter.fromJson(reader)
                }

                55 -> {
                    localNameColorDarkHex = this.nullableStringAdapter.fromJson(reader)
                }

                56 -> {
                    localProfileLink = this.nullableStringAdapter.fromJson(reader)
                }

                57 -> {
                    localFollowStatus = this.followStatusAdapter.fromJson(reader)
                }

                58 -> {
                    // followed is stored in _ovsFollowed, separate from the follow_status value
                    // read in the branch above.
                    localOvsFollowed = this.nullableBooleanAdapter.fromJson(reader)
                }

                -1 -> {
                    // After selectName returns -1 the name is still pending, so it must be skipped
                    // before its value. skipValue discards a nested object or array whole.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Expects the closing brace, which is next once hasNext has returned false.
        reader.endObject()
        // Both defaulted properties were present, so the primary constructor can be used directly.
        if (localMask0 == -12582913) {
            // missingProperty is raised here for a key that never appeared, as opposed to
            // unexpectedNull for one that appeared with null. These checks also let uid and name
            // pass as non-null below.
            if (localUid == null) {
                throw missingProperty("uid", "uid", reader)
            } else if (localName == null) {
                throw missingProperty("name", "name", reader)
            }
            // Every argument is named, so the order here does not matter. The two casts hold
            // because bits 22 and 23 are cleared only after a non-null value was stored.
            return UserDetail(
                uid = localUid,
                accid = localAccid,
                isSelf = localIsSelf,
                name = localName,
                avatar = localAvatar,
                avatarFrame = localAvatarFrame,
                intro = localIntro,
                star = localStar,
                isArtistAuthed = localIsArtistAuthed,
                brataBexStatus = localBrataBexStatus,
                hasArtistScore = localHasArtistScore,
                hasEmployerScore = localHasEmployerScore,
                achievementBadges = localAchievementBadges,
                artistScore = localArtistScore,
                employerScore = localEmployerScore,
                homePageTips = localHomePageTips,
                worksCount = localWorksCount,
                isMyFan = localIsMyFan,
                followingCount = localFollowingCount,
                followerCount = localFollowerCount,
                userTags = localUserTags,
                canInvite = localCanInvite,
                wallImage = localWallImage,
                amIBlocked = localAmIBlocked,
                isBlocked = localIsBlocked,
                followsVisible = localFollowsVisible,
                artistGradeTag = localArtistGradeTag,
                shareUrl = localShareUrl,
                showTabs = localShowTabs,
                introAudit = localIntroAudit,
                introRejectReason = localIntroRejectReason,
                introReviewTimeContent = localIntroReviewTimeContent,
                priceListCount = localPriceListCount,
                activeStatusDesc = localActiveStatusDesc,
                projectInviteSetting = localProjectInviteSetting,
                onlineTimeList = localOnlineTimeList,
                preferenceTags = localPreferenceTags,
                refusalTags = localRefusalTags,
                hideFollows = localHideFollows,
                hideFans = localHideFans,
                cancelledAuthText = localCancelledAuthText,
                communityTabs = localCommunityTabs,
                norbeRaGoodsCount = localNorbeRaGoodsCount,
                vipStatus = localVipStatus,
                vipLevel = localVipLevel,
                vipIcon = localVipIcon,
                selfVipDetailLink = localSelfVipDetailLink,
                userVipFeaturesData = localUserVipFeaturesData,
                shouldShowPriceListEntrance = localShouldShowPriceListEntrance,
                commissionTargetTypeList = localCommissionTargetTypeList,
                schedulingCountDescription = localSchedulingCountDescription,
                isBusy = localIsBusy,
                nameColorHex = localNameColorHex,
                nameColorDarkHex = localNameColorDarkHex,
                profileLink = localProfileLink,
                followStatus = localFollowStatus,
                _ovsFollowed = localOvsFollowed,
                isBanned = localIsBanned as Boolean,
                isLocked = localIsLocked as Boolean)
        }
        // Fetched once, then cached in constructorRef. The types list UserDetail's parameters in
        // constructor order, followed by two Int mask slots and the marker class Kotlin appends to
        // a constructor with default arguments. Two masks are needed because there are 59
        // parameters, more than one Int can cover. This list must change whenever UserDetail's
        // constructor does, or getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor = this.constructorRef ?: UserDetail::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Boolean::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Boolean::class.javaObjectType,
            Int::class.javaObjectType,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            List::class.java,
            List::class.java,
            List::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Boolean::class.javaObjectType,
            String::class.java,
            String::class.java,
            List::class.java,
            Boolean::class.javaObjectType,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Media::class.java,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            TagForUser::class.java,
            String::class.java,
            List::class.java,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            Long::class.javaObjectType,
            String::class.java,
            ProjectInviteSetting::class.java,
            List::class.java,
            List::class.java,
            List::class.java,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            String::class.java,
            List::class.java,
            Int::class.javaObjectType,
            PeriodStatus::class.java,
            VipLevel::class.java,
            String::class.java,
            String::class.java,
            UserVipFeaturesData::class.java,
            Boolean::class.javaObjectType,
            List::class.java,
            String::class.java,
            Boolean::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            FollowStatus::class.java,
            Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Arguments follow the order of the type list above. The required values are checked
        // inline, so a missing uid or name throws before the constructor runs. Example: with
        // is_banned read and is_locked absent, localMask0 is -4194305. Bit 23 stays set, so
        // isLocked gets its default and the false passed in its slot is ignored. The final null
        // fills the marker parameter.
        return localConstructor.newInstance(
            localUid ?: throw missingProperty("uid", "uid", reader),
            localAccid,
            localIsSelf,
            localName ?: throw missingProperty("name", "name", reader),
            localAvatar,
            localAvatarFrame,
            localIntro,
            localStar,
            localIsArtistAuthed,
            localBrataBexStatus,
            localHasArtistScore,
            localHasEmployerScore,
            localAchievementBadges,
            localArtistScore,
            localEmployerScore,
            localHomePageTips,
            localWorksCount,
            localIsMyFan,
            localFollowingCount,
            localFollowerCount,
            localUserTags,
            localCanInvite,
            localIsBanned,
            localIsLocked,
            localWallImage,
            localAmIBlocked,
            localIsBlocked,
            localFollowsVisible,
            localArtistGradeTag,
            localShareUrl,
            localShowTabs,
            localIntroAudit,
            localIntroRejectReason,
            localIntroReviewTimeContent,
            localPriceListCount,
            localActiveStatusDesc,
            localProjectInviteSetting,
            localOnlineTimeList,
            localPreferenceTags,
            localRefusalTags,
            localHideFollows,
            localHideFans,
            localCancelledAuthText,
            localCommunityTabs,
            localNorbeRaGoodsCount,
            localVipStatus,
            localVipLevel,
            localVipIcon,
            localSelfVipDetailLink,
            localUserVipFeaturesData,
            localShouldShowPriceListEntrance,
            localCommissionTargetTypeList,
            localSchedulingCountDescription,
            localIsBusy,
            localNameColorHex,
            localNameColorDarkHex,
            localProfileLink,
            localFollowStatus,
            localOvsFollowed,
            localMask0,
            -1,
            null).also {
            // The also block returns the new instance straight out of fromJson.
            return it
        }
    }

    /**
     * Writes one JSON object with all 59 keys in options order, each through the same adapter that
     * fromJson reads it with.
     */
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: UserDetail?) {
        // A null UserDetail is rejected, not written as JSON null; nullSafe() adds that handling.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable properties go straight to their adapters. Whether a key with a null value
        // appears in the output follows the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("uid")
        this.nonNullStringAdapter.toJson(writer, value.uid)
        writer.name("accid")
        this.nullableStringAdapter.toJson(writer, value.accid)
        writer.name("is_self")
        this.nullableBooleanAdapter.toJson(writer, value.isSelf)
        writer.name("name")
        this.nonNullStringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        this.nullableStringAdapter.toJson(writer, value.avatar)
        writer.name("avatar_pendant")
        this.nullableStringAdapter.toJson(writer, value.avatarFrame)
        writer.name("intro")
        this.nullableStringAdapter.toJson(writer, value.intro)
        writer.name("star")
        this.nullableIntAdapter.toJson(writer, value.star)
        writer.name("is_artist_authed")
        this.nullableBooleanAdapter.toJson(writer, value.isArtistAuthed)
        writer.name("artist_auth_status")
        this.nullableIntAdapter.toJson(writer, value.brataBexStatus)
        writer.name("has_artist_score")
        this.nullableBooleanAdapter.toJson(writer, value.hasArtistScore)
        writer.name("has_employer_score")
        this.nullableBooleanAdapter.toJson(writer, value.hasEmployerScore)
        writer.name("badges")
        this.badgesAdapter.toJson(writer, value.achievementBadges)
        writer.name("artist_scores")
        this.userScoreListAdapter.toJson(writer, value.artistScore)
        writer.name("employer_scores")
        this.userScoreListAdapter.toJson(writer, value.employerScore)
        writer.name("home_page_tip_with_apply")
        this.nullableStringAdapter.toJson(writer, value.homePageTips)
        writer.name("work_count")
        this.nullableIntAdapter.toJson(writer, value.worksCount)
        writer.name("following")
        this.nullableBooleanAdapter.toJson(writer, value.isMyFan)
        writer.name("following_count")
        this.nullableStringAdapter.toJson(writer, value.followingCount)
        writer.name("follower_count")
        this.nullableStringAdapter.toJson(writer, value.followerCount)
        writer.name("user_tag")
        this.userTagsAdapter.toJson(writer, value.userTags)
        writer.name("can_invite")
        this.nullableBooleanAdapter.toJson(writer, value.canInvite)
        writer.name("is_banned")
        // isBanned and isLocked are non-null, so these two keys always carry true or false.
        this.booleanAdapter.toJson(writer, value.isBanned)
        writer.name("is_locked")
        this.booleanAdapter.toJson(writer, value.isLocked)
        writer.name("wall_image")
        this.wallImageAdapter.toJson(writer, value.wallImage)
        writer.name("is_blocked")
        this.nullableBooleanAdapter.toJson(writer, value.amIBlocked)
        writer.name("is_blocking")
        this.nullableBooleanAdapter.toJson(writer, value.isBlocked)
        writer.name("is_follow_list_visible")
        this.nullableBooleanAdapter.toJson(writer, value.followsVisible)
        writer.name("artist_grade_tag")
        this.artistGradeTagAdapter.toJson(writer, value.artistGradeTag)
        writer.name("share_url")
        this.nullableStringAdapter.toJson(writer, value.shareUrl)
        writer.name("show_tabs")
        this.showTabsAdapter.toJson(writer, value.showTabs)
        writer.name("intro_review_status")
        this.nullableIntAdapter.toJson(writer, value.introAudit)
        writer.name("reject_reason_content")
        this.nullableStringAdapter.toJson(writer, value.introRejectReason)
        writer.name("review_time_content")
        this.nullableStringAdapter.toJson(writer, value.introReviewTimeContent)
        writer.name("price_list_count")
        this.priceListCountAdapter.toJson(writer, value.priceListCount)
        writer.name("active_status_desc")
        this.nullableStringAdapter.toJson(writer, value.activeStatusDesc)
        writer.name("commission_invited_switch")
        // projectInviteSetting goes back out under commission_invited_switch, mirroring the read
        // side.
        this.projectInviteSettingAdapter.toJson(writer, value.projectInviteSetting)
        writer.name("online_times")
        this.onlineTimesAdapter.toJson(writer, value.onlineTimeList)
        writer.name("prefer_labels")
        this.tagListAdapter.toJson(writer, value.preferenceTags)
        writer.name("refuse_labels")
        this.tagListAdapter.toJson(writer, value.refusalTags)
        writer.name("hide_follow")
        this.nullableBooleanAdapter.toJson(writer, value.hideFollows)
        writer.name("hide_fans")
        this.nullableBooleanAdapter.toJson(writer, value.hideFans)
        writer.name("canceled_artist_text")
        this.nullableStringAdapter.toJson(writer, value.cancelledAuthText)
        writer.name("show_community_tabs")
        this.communityTabsAdapter.toJson(writer, value.communityTabs)
        writer.name("physical_shop_goods_count")
        this.nullableIntAdapter.toJson(writer, value.norbeRaGoodsCount)
        writer.name("vip_status")
        this.vipStatusAdapter.toJson(writer, value.vipStatus)
        writer.name("vip_rank")
        this.vipLevelAdapter.toJson(writer, value.vipLevel)
        writer.name("vip_icon")
        this.nullableStringAdapter.toJson(writer, value.vipIcon)
        writer.name("self_vip_link")
        this.nullableStringAdapter.toJson(writer, value.selfVipDetailLink)
        writer.name("vip_privileges")
        this.vipPrivilegesAdapter.toJson(writer, value.userVipFeaturesData)
        writer.name("is_show_price_list_item")
        this.nullableBooleanAdapter.toJson(writer, value.shouldShowPriceListEntrance)
        writer.name("commission_target_type_list")
        this.commissionTargetTypeListAdapter.toJson(writer, value.commissionTargetTypeList)
        writer.name("scheduling_count_desc")
        // From here the adapter fields are referenced without this., which resolves to the same
        // members.
        nullableStringAdapter.toJson(writer, value.schedulingCountDescription)
        writer.name("is_busy")
        nullableBooleanAdapter.toJson(writer, value.isBusy)
        writer.name("name_color")
        nullableStringAdapter.toJson(writer, value.nameColorHex)
        writer.name("name_color_dark")
        nullableStringAdapter.toJson(writer, value.nameColorDarkHex)
        writer.name("profile_link")
        nullableStringAdapter.toJson(writer, value.profileLink)
        writer.name("follow_status")
        followStatusAdapter.toJson(writer, value.followStatus)
        writer.name("followed")
        // _ovsFollowed goes back out under followed, the last key in the table.
        nullableBooleanAdapter.toJson(writer, value._ovsFollowed)
        writer.endObject()
    }

    /**
     * Names the adapter as the generated one for UserDetail when printed; buildString presizes its
     * buffer to 32 characters.
     */
    override fun toString(): String =
        buildString(32) {
            append("GeneratedJsonAdapter(").append("UserDetail").append(')')
        }

}
