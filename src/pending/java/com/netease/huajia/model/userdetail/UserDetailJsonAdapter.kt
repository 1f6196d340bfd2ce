/*
 * Converts UserDetail values to and from JSON with Moshi, mapping 47 snake_case keys onto the 47
 * constructor parameters of UserDetail. The constructor builds one child adapter per distinct
 * field type, and fields with matching types share an adapter. fromJson collects each key into a
 * nullable local and records, in two bit masks, which of the four defaulted parameters it saw. It
 * then calls the primary constructor, or, when a defaulted key was absent, reflectively calls the
 * defaults constructor, which it caches across calls. toJson writes every property back under the
 * same keys and in the same order as the read table.
 */
package com.netease.huajia.model.userdetail

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.netease.huajia.tag.model.Tag
import com.netease.huajia.tag.model.TagForUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import com.netease.huajia.im_chat_detail.ui.MessageAdapter

import java.lang.reflect.Constructor

/**
 * All child adapters are created eagerly in field initializers, so the Moshi instance must resolve
 * every listed type when this adapter is built. An unresolvable type fails construction instead of
 * the first parse. The only mutable state is the constructor cache, so one instance can serve
 * repeated reads and writes.
 */
@Suppress("UNCHECKED_CAST")
internal class UserDetailJsonAdapter(moshi: Moshi) : JsonAdapter<UserDetail>() {
    @Volatile
    private var cachedConstructor: Constructor<UserDetail>? = null

    /**
     * The index of each name here is the branch number in fromJson's when. Inserting or reordering
     * a name shifts every later branch, so both must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uid",
        "accid",
        "is_self",
        "name",
        "avatar",
        "avatar_pendant",
        "intro",
        "star",
        "is_artist_authed",
        "artist_auth_status",
        "is_employer_authed",
        "is_official",
        "has_artist_score",
        "has_employer_score",
        "badges",
        "artist_scores",
        "employer_scores",
        "home_page_tip_with_apply",
        "work_count",
        "following",
        "following_count",
        "follower_count",
        "user_tag",
        "can_invite",
        "is_banned",
        "is_locked",
        "wall_image",
        "is_blocked",
        "is_blocking",
        "is_follow_list_visible",
        "artist_grade_tag",
        "share_url",
        "show_tabs",
        "intro_review_status",
        "reject_reason_content",
        "review_time_content",
        "price_list_count",
        "active_status_desc",
        "commission_invited_switch",
        "online_times",
        "prefer_labels",
        "refuse_labels",
        "hide_follow",
        "hide_fans",
        "canceled_artist_text",
        "show_community_tabs",
        "follow_status",
    )

    /**
     * One String adapter is shared by uid, name and the two count fields. The name passed in only
     * labels the adapter; it does not bind it to a single field.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "uid",
    )

    /**
     * This adapter is shared by every nullable String field, and null values pass through
     * unchanged.
     */
    private val optionalStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "accid",
    )

    /**
     * Built for the primitive boolean type and shared by every non-null Boolean field, from
     * is_self to hide_fans. A JSON null for any of them fails the read, either inside this adapter
     * or at the unexpectedNull check in fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "isSelf",
    )

    /**
     * Primitive Int adapter shared by star, artist_auth_status and work_count. A number that does
     * not fit in an Int, such as 3000000000, fails the read rather than wrapping, and JSON null is
     * rejected.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "star",
    )

    /**
     * Types.newParameterizedType keeps the element type, so Moshi can pick the
     * AchievementBadgeDetail adapter for each item. badges is required: fromJson throws when the
     * key is absent or null, but an empty array gives an empty list.
     */
    private val achievementBadgesAdapter: JsonAdapter<List<AchievementBadgeDetail>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            AchievementBadgeDetail::class.java,
        ),
        emptySet(),
        "achievementBadges",
    )

    /**
     * This adapter is shared by artist_scores and employer_scores. Both reject null when reading.
     */
    private val userScoreListAdapter: JsonAdapter<List<UserScore>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            UserScore::class.java,
        ),
        emptySet(),
        "artistScore",
    )

    /**
     * Reads user_tag as a list. The single artist_grade_tag object of the same element type uses
     * its own adapter below, since a list adapter cannot read a lone object.
     */
    private val userTagsAdapter: JsonAdapter<List<TagForUser>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            TagForUser::class.java,
        ),
        emptySet(),
        "userTags",
    )

    /**
     * Whatever this adapter returns for wall_image, including null, is stored without a null check
     * in fromJson, unlike the required object fields.
     */
    private val wallImageAdapter: JsonAdapter<Media> = moshi.adapter(
        Media::class.java,
        emptySet(),
        "wallImage",
    )

    /**
     * Boolean::class.javaObjectType yields a boxed Boolean adapter, so JSON null becomes a Kotlin
     * null instead of an error.
     */
    private val followsVisibleAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "followsVisible",
    )

    /**
     * Single optional tag object. No mask bit tracks artistGradeTag, so an absent artist_grade_tag
     * and an explicit null give the same null result.
     */
    private val artistGradeTagAdapter: JsonAdapter<TagForUser?> = moshi.adapter(
        TagForUser::class.java,
        emptySet(),
        "artistGradeTag",
    )

    /**
     * Optional list of strings for show_tabs. fromJson applies no null check, so null and an
     * absent key both yield a null showTabs rather than an empty list.
     */
    private val showTabsAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java,
        ),
        emptySet(),
        "showTabs",
    )

    /**
     * The boxed Int type lets intro_review_status be null. This differs from intAdapter, whose
     * callers reject null.
     */
    private val introAuditAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "introAudit",
    )

    /**
     * price_list_count is read as Long, so values beyond the Int range are accepted. A null is
     * still rejected by the caller.
     */
    private val priceListCountAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "priceListCount",
    )

    /**
     * Parses the nested commission_invited_switch object into projectInviteSetting; the JSON key
     * and the property name differ, so both appear in error reports.
     */
    private val projectInviteSettingAdapter: JsonAdapter<ProjectInviteSetting> = moshi.adapter(
        ProjectInviteSetting::class.java,
        emptySet(),
        "projectInviteSetting",
    )

    /**
     * The element type is nested inside UserDetailRouter. The list itself may be null, and each
     * item is parsed by whatever adapter Moshi resolves for OnlineTimePayload.
     */
    private val onlineTimeListAdapter: JsonAdapter<List<UserDetailRouter.OnlineTimePayload>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            UserDetailRouter.OnlineTimePayload::class.java,
        ),
        emptySet(),
        "onlineTimeList",
    )

    /**
     * This adapter is reused for both prefer_labels and refuse_labels, since both are List<Tag>?.
     */
    private val preferenceTagsAdapter: JsonAdapter<List<Tag>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Tag::class.java,
        ),
        emptySet(),
        "preferenceTags",
    )

    /**
     * Optional list for show_community_tabs, with elements of the nested UserDetail.CommunityTab
     * type; a null stays null.
     */
    private val communityTabsAdapter: JsonAdapter<List<UserDetail.CommunityTab>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            UserDetail.CommunityTab::class.java,
        ),
        emptySet(),
        "communityTabs",
    )

    /**
     * Reads follow_status into followStatus with the adapter Moshi resolves for the MessageAdapter
     * type; the result is nullable and not checked.
     */
    private val followStatusAdapter: JsonAdapter<MessageAdapter?> = moshi.adapter(
        MessageAdapter::class.java,
        emptySet(),
        "followStatus",
    )

    /**
     * Required fields throw on a missing key or an explicit null. Nullable fields stay null when
     * absent. The four defaulted fields (isBanned, isLocked, wallImage, introAudit) take the
     * constructor default only when their key is absent.
     */
    override fun fromJson(reader: JsonReader): UserDetail {
        // Every local starts null. Required fields throw on an explicit null inside the loop, so a
        // null left after the loop means the key was absent, which the argument code reports with
        // missingProperty.
        var uid: String? = null
        // accountId is filled from accid and is passed to the constructor even when null.
        var accountId: String? = null
        var isSelf: Boolean? = null
        var displayName: String? = null
        var avatarUrl: String? = null
        var avatarFrameUrl: String? = null
        var intro: String? = null
        var star: Int? = null
        var isArtistAuthed: Boolean? = null
        // Filled from artist_auth_status; the error label uses the property name brataBexStatus
        // and the JSON key artist_auth_status.
        var brataBexStatus: Int? = null
        var isEmployerAuthed: Boolean? = null
        var isAgentAccount: Boolean? = null
        var hasArtistScore: Boolean? = null
        var hasEmployerScore: Boolean? = null
        var achievementBadges: List<AchievementBadgeDetail>? = null
        var artistScores: List<UserScore>? = null
        var employerScores: List<UserScore>? = null
        // Filled from home_page_tip_with_apply and may stay null.
        var homePageTips: String? = null
        var worksCount: Int? = null
        var isMyFan: Boolean? = null
        var followingCount: String? = null
        var followerCount: String? = null
        var userTags: List<TagForUser>? = null
        var canInvite: Boolean? = null
        // This starts as false, not null, so the reflective call can pass a non-null placeholder
        // for the primitive boolean slot. When bit 24 stays set, the constructor ignores this
        // value and uses its own default.
        var isBanned: Boolean? = false
        // Same placeholder role as isBanned, guarded by bit 25.
        var isLocked: Boolean? = false
        var wallImage: Media? = null
        // amIBlocked is filled from is_blocked and isBlocked from is_blocking. fromJson and toJson
        // use the same pairing, so a round trip keeps each value in its own property.
        var amIBlocked: Boolean? = null
        var isBlocked: Boolean? = null
        var followsVisible: Boolean? = null
        var artistGradeTag: TagForUser? = null
        var shareUrl: String? = null
        var showTabs: List<String>? = null
        // introAudit ends null both when intro_review_status is absent and when it is null. Only
        // the second case clears its mask bit, so only an absent key lets the constructor default
        // replace the null.
        var introAudit: Int? = null
        var introRejectReason: String? = null
        var introReviewTimeContent: String? = null
        var priceListCount: Long? = null
        var activeStatusDesc: String? = null
        var projectInviteSetting: ProjectInviteSetting? = null
        var onlineTimeList: List<UserDetailRouter.OnlineTimePayload>? = null
        var preferenceTags: List<Tag>? = null
        var refusalTags: List<Tag>? = null
        var hideFollows: Boolean? = null
        var hideFans: Boolean? = null
        var cancelledAuthText: String? = null
        var communityTabs: List<UserDetail.CommunityTab>? = null
        var followStatus: MessageAdapter? = null

        // A cleared bit marks a defaulted constructor parameter that was present in the JSON
        var constructorCallMask = -1
        // A second mask is needed because the constructor takes 47 value parameters and one Int
        // holds only 32 bits. Parameter 33 (introAudit) is bit 33 - 32 = 1 here, and both masks
        // are passed in order to the defaults constructor.
        var constructorCallIntroAuditMask = -1
        // beginObject requires the next token to open a JSON object; an array, string or null root
        // fails here before any field is read.
        reader.beginObject()
        // Keys may come in any order. A repeated key is read again and its later value replaces
        // the earlier one, and clearing a mask bit a second time changes nothing.
        while (reader.hasNext()) {
            // selectName returns the key's index in options or -1. A match consumes the name, so
            // each branch only has to read the value.
            when (reader.selectName(options)) {
                -1 -> {
                    // A -1 result leaves the name unread, so skipName must consume it before
                    // skipValue skips the value, including a nested object or array. Unknown keys
                    // never fail the read.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // This is a non-null field: an explicit JSON null throws here. A missing key
                    // throws later, when the constructor arguments are built.
                    uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
                }

                // accid is optional, so a JSON null and an absent key both leave accountId null.
                1 -> {
                    accountId = optionalStringAdapter.fromJson(reader)
                }

                2 -> {
                    isSelf = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelf", "is_self", reader)
                }

                // name reuses stringAdapter, so, like uid, an explicit null throws at once and a
                // missing key throws when the arguments are built.
                3 -> {
                    displayName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }

                4 -> {
                    avatarUrl = optionalStringAdapter.fromJson(reader)
                }

                5 -> {
                    avatarFrameUrl = optionalStringAdapter.fromJson(reader)
                }

                6 -> {
                    intro = optionalStringAdapter.fromJson(reader)
                }

                // A non-integral value such as 4.5 fails inside intAdapter before the null check
                // is reached.
                7 -> {
                    star = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("star", "star", reader)
                }

                8 -> {
                    isArtistAuthed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isArtistAuthed", "is_artist_authed", reader)
                }

                9 -> {
                    brataBexStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brataBexStatus", "artist_auth_status", reader)
                }

                10 -> {
                    isEmployerAuthed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isEmployerAuthed", "is_employer_authed", reader)
                }

                11 -> {
                    // The JSON key "is_official" fills isAgentAccount, and errors report both
                    // names.
                    isAgentAccount = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAgentAccount", "is_official", reader)
                }

                12 -> {
                    hasArtistScore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasArtistScore", "has_artist_score", reader)
                }

                13 -> {
                    hasEmployerScore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasEmployerScore", "has_employer_score", reader)
                }

                // An empty badges array is accepted and yields an empty list; only null or a
                // missing key fails.
                14 -> {
                    achievementBadges = achievementBadgesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("achievementBadges", "badges", reader)
                }

                15 -> {
                    artistScores = userScoreListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artistScore", "artist_scores", reader)
                }

                // Same adapter as artist_scores, but the unexpectedNull labels are employerScore
                // and employer_scores, so the error names the field that failed.
                16 -> {
                    employerScores = userScoreListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("employerScore", "employer_scores", reader)
                }

                17 -> {
                    homePageTips = optionalStringAdapter.fromJson(reader)
                }

                18 -> {
                    worksCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("worksCount", "work_count", reader)
                }

                19 -> {
                    // The JSON key "following" fills isMyFan, and toJson writes it back under the
                    // same key.
                    isMyFan = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isMyFan", "following", reader)
                }

                // following_count must be non-null, but a JSON number is accepted because Moshi's
                // String adapter returns a number's text: 1024 is stored as "1024".
                20 -> {
                    followingCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followingCount", "following_count", reader)
                }

                21 -> {
                    followerCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followerCount", "follower_count", reader)
                }

                // user_tag is the JSON key for userTags. A null list fails, while an empty one is
                // kept.
                22 -> {
                    userTags = userTagsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userTags", "user_tag", reader)
                }

                23 -> {
                    canInvite = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canInvite", "can_invite", reader)
                }

                24 -> {
                    isBanned = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBanned", "is_banned", reader)
                    // Bit 24 matches the 0-based position of isBanned among the constructor
                    // parameters. Clearing it tells the defaults constructor to use the parsed
                    // value instead of its default.
                    constructorCallMask = constructorCallMask and 0xfeffffff.toInt()
                }

                25 -> {
                    isLocked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLocked", "is_locked", reader)
                    // Bit 25 is the parameter position of isLocked. The shifted masks must stay in
                    // step with the constructor's parameter order, or the wrong default gets
                    // applied.
                    constructorCallMask = constructorCallMask and 0xfdffffff.toInt()
                }

                26 -> {
                    wallImage = wallImageAdapter.fromJson(reader)
                    // Bit 26 is cleared even when the JSON value is null. An explicit null
                    // wall_image overrides the default, and only an absent key keeps it.
                    constructorCallMask = constructorCallMask and 0xfbffffff.toInt()
                }

                27 -> {
                    amIBlocked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amIBlocked", "is_blocked", reader)
                }

                28 -> {
                    isBlocked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBlocked", "is_blocking", reader)
                }

                // is_follow_list_visible uses the boxed adapter, so unlike the other Boolean
                // branches a null is stored rather than thrown.
                29 -> {
                    followsVisible = followsVisibleAdapter.fromJson(reader)
                }

                30 -> {
                    artistGradeTag = artistGradeTagAdapter.fromJson(reader)
                }

                31 -> {
                    shareUrl = optionalStringAdapter.fromJson(reader)
                }

                // show_tabs may be null, and an empty array gives an empty list, which is distinct
                // from null.
                32 -> {
                    showTabs = showTabsAdapter.fromJson(reader)
                }

                33 -> {
                    introAudit = introAuditAdapter.fromJson(reader)
                    // 0xfffffffd clears bit 1 of the second mask, which is parameter 33
                    // (introAudit). An explicit null counts as present, just as for wall_image.
                    constructorCallIntroAuditMask = constructorCallIntroAuditMask and 0xfffffffd.toInt()
                }

                // reject_reason_content and review_time_content both use the shared optional
                // String adapter and may be null.
                34 -> {
                    introRejectReason = optionalStringAdapter.fromJson(reader)
                }

                35 -> {
                    introReviewTimeContent = optionalStringAdapter.fromJson(reader)
                }

                // Besides null, a value with a fraction such as 2.5 fails inside the Long adapter.
                36 -> {
                    priceListCount = priceListCountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priceListCount", "price_list_count", reader)
                }

                37 -> {
                    activeStatusDesc = optionalStringAdapter.fromJson(reader)
                }

                38 -> {
                    // commission_invited_switch must be present and non-null, or parsing fails.
                    projectInviteSetting = projectInviteSettingAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("projectInviteSetting", "commission_invited_switch", reader)
                }

                // online_times is optional, and whatever the list adapter returns is stored
                // without a null check.
                39 -> {
                    onlineTimeList = onlineTimeListAdapter.fromJson(reader)
                }

                40 -> {
                    preferenceTags = preferenceTagsAdapter.fromJson(reader)
                }

                // refuse_labels reuses the prefer_labels adapter; both lists may be null
                // independently.
                41 -> {
                    refusalTags = preferenceTagsAdapter.fromJson(reader)
                }

                // hide_follow and hide_fans are required. A null throws here and a missing key
                // throws at argument time, even though toJson always writes both.
                42 -> {
                    hideFollows = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideFollows", "hide_follow", reader)
                }

                43 -> {
                    hideFans = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideFans", "hide_fans", reader)
                }

                44 -> {
                    cancelledAuthText = optionalStringAdapter.fromJson(reader)
                }

                45 -> {
                    communityTabs = communityTabsAdapter.fromJson(reader)
                }

                // follow_status is the last option. A key appended to options would take branch 47
                // and needs a matching local, a constructor argument in both calls and a toJson
                // entry.
                46 -> {
                    followStatus = followStatusAdapter.fromJson(reader)
                }
            }
        }
        // In the direct branch below, isBanned!! and isLocked!! cannot fail, because the mask test
        // proves branches 24 and 25 ran and stored non-null values. Example: if is_banned and
        // wall_image are present but is_locked is absent, the mask is 0xfaffffff. That fails the
        // test, so the reflective call runs with bit 25 set and the constructor's isLocked default
        // replaces the false placeholder.
        reader.endObject()
        // Both masks must equal their exact target values for the direct call. 0xf8ffffff is -1
        // with bits 24, 25 and 26 cleared, so is_banned, is_locked and wall_image were all read.
        // 0xfffffffd is -1 with bit 1 cleared, so intro_review_status was read. If any of these
        // keys is missing, a bit stays set and the reflective path below lets the constructor
        // apply that parameter's default.
        if (constructorCallMask == 0xf8ffffff.toInt() && constructorCallIntroAuditMask == 0xfffffffd.toInt()) {
            // All parameters with defaults were present, so the primary constructor can be
            // called directly
            return UserDetail(
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                accountId,
                isSelf ?: throw Util.missingProperty("isSelf", "is_self", reader),
                displayName ?: throw Util.missingProperty("name", "name", reader),
                avatarUrl,
                avatarFrameUrl,
                intro,
                star ?: throw Util.missingProperty("star", "star", reader),
                isArtistAuthed ?: throw Util.missingProperty("isArtistAuthed", "is_artist_authed", reader),
                brataBexStatus ?: throw Util.missingProperty("brataBexStatus", "artist_auth_status", reader),
                isEmployerAuthed ?: throw Util.missingProperty("isEmployerAuthed", "is_employer_authed", reader),
                isAgentAccount ?: throw Util.missingProperty("isAgentAccount", "is_official", reader),
                hasArtistScore ?: throw Util.missingProperty("hasArtistScore", "has_artist_score", reader),
                hasEmployerScore ?: throw Util.missingProperty("hasEmployerScore", "has_employer_score", reader),
                achievementBadges ?: throw Util.missingProperty("achievementBadges", "badges", reader),
                artistScores ?: throw Util.missingProperty("artistScore", "artist_scores", reader),
                employerScores ?: throw Util.missingProperty("employerScore", "employer_scores", reader),
                homePageTips,
                worksCount ?: throw Util.missingProperty("worksCount", "work_count", reader),
                isMyFan ?: throw Util.missingProperty("isMyFan", "following", reader),
                followingCount ?: throw Util.missingProperty("followingCount", "following_count", reader),
                followerCount ?: throw Util.missingProperty("followerCount", "follower_count", reader),
                userTags ?: throw Util.missingProperty("userTags", "user_tag", reader),
                canInvite ?: throw Util.missingProperty("canInvite", "can_invite", reader),
                isBanned!!,
                isLocked!!,
                wallImage,
                amIBlocked ?: throw Util.missingProperty("amIBlocked", "is_blocked", reader),
                isBlocked ?: throw Util.missingProperty("isBlocked", "is_blocking", reader),
                followsVisible,
                artistGradeTag,
                shareUrl,
                showTabs,
                introAudit,
                introRejectReason,
                introReviewTimeContent,
                priceListCount ?: throw Util.missingProperty("priceListCount", "price_list_count", reader),
                activeStatusDesc,
                projectInviteSetting ?: throw Util.missingProperty("projectInviteSetting", "commission_invited_switch", reader),
                onlineTimeList,
                preferenceTags,
                refusalTags,
                hideFollows ?: throw Util.missingProperty("hideFollows", "hide_follow", reader),
                hideFans ?: throw Util.missingProperty("hideFans", "hide_fans", reader),
                cancelledAuthText,
                communityTabs,
                followStatus,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor when any parameters with
            // defaults are absent
            @Suppress("LocalVariableName")
            val localDeprecatedConstructor = this.cachedConstructor
                ?: UserDetail::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.javaObjectType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.javaObjectType,
                    String::class.javaObjectType,
                    String::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    String::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Media::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaObjectType,
                    TagForUser::class.java,
                    String::class.javaObjectType,
                    List::class.java,
                    Int::class.javaObjectType,
                    String::class.javaObjectType,
                    String::class.javaObjectType,
                    Long::class.javaPrimitiveType,
                    String::class.javaObjectType,
                    ProjectInviteSetting::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.javaObjectType,
                    List::class.java,
                    MessageAdapter::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.cachedConstructor = it }
            // The argument list must match the getDeclaredConstructor signature exactly: 47
            // values, then the two masks, then null for the DEFAULT_CONSTRUCTOR_MARKER slot.
            // Reordering fields in UserDetail requires updating both lists and the bit positions.
            return localDeprecatedConstructor.newInstance(
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                accountId,
                isSelf ?: throw Util.missingProperty("isSelf", "is_self", reader),
                displayName ?: throw Util.missingProperty("name", "name", reader),
                avatarUrl,
                avatarFrameUrl,
                intro,
                star ?: throw Util.missingProperty("star", "star", reader),
                isArtistAuthed ?: throw Util.missingProperty("isArtistAuthed", "is_artist_authed", reader),
                brataBexStatus ?: throw Util.missingProperty("brataBexStatus", "artist_auth_status", reader),
                isEmployerAuthed ?: throw Util.missingProperty("isEmployerAuthed", "is_employer_authed", reader),
                isAgentAccount ?: throw Util.missingProperty("isAgentAccount", "is_official", reader),
                hasArtistScore ?: throw Util.missingProperty("hasArtistScore", "has_artist_score", reader),
                hasEmployerScore ?: throw Util.missingProperty("hasEmployerScore", "has_employer_score", reader),
                achievementBadges ?: throw Util.missingProperty("achievementBadges", "badges", reader),
                artistScores ?: throw Util.missingProperty("artistScore", "artist_scores", reader),
                employerScores ?: throw Util.missingProperty("employerScore", "employer_scores", reader),
                homePageTips,
                worksCount ?: throw Util.missingProperty("worksCount", "work_count", reader),
                isMyFan ?: throw Util.missingProperty("isMyFan", "following", reader),
                followingCount ?: throw Util.missingProperty("followingCount", "following_count", reader),
                followerCount ?: throw Util.missingProperty("followerCount", "follower_count", reader),
                userTags ?: throw Util.missingProperty("userTags", "user_tag", reader),
                canInvite ?: throw Util.missingProperty("canInvite", "can_invite", reader),
                isBanned,
                isLocked,
                wallImage,
                amIBlocked ?: throw Util.missingProperty("amIBlocked", "is_blocked", reader),
                isBlocked ?: throw Util.missingProperty("isBlocked", "is_blocking", reader),
                followsVisible,
                artistGradeTag,
                shareUrl,
                showTabs,
                introAudit,
                introRejectReason,
                introReviewTimeContent,
                priceListCount ?: throw Util.missingProperty("priceListCount", "price_list_count", reader),
                activeStatusDesc,
                projectInviteSetting ?: throw Util.missingProperty("projectInviteSetting", "commission_invited_switch", reader),
                onlineTimeList,
                preferenceTags,
                refusalTags,
                hideFollows ?: throw Util.missingProperty("hideFollows", "hide_follow", reader),
                hideFans ?: throw Util.missingProperty("hideFans", "hide_fans", reader),
                cancelledAuthText,
                communityTabs,
                followStatus,
                constructorCallMask,
                constructorCallIntroAuditMask,
                null
            )
        }
    }

    /**
     * Every property is written, including nulls, as the writer's serializeNulls setting allows.
     * The key order matches the options list, so reading this output back hits every branch.
     */
    override fun toJson(writer: JsonWriter, value: UserDetail?) {
        // A null root value is rejected here. Nullable callers must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // toJson writes every key in options order with no conditional branches, so the output
        // shape depends only on the values and the writer's null handling.
        writer.beginObject()
        // Each name call is followed by exactly one value write, as Moshi's writer requires. Two
        // name calls in a row would throw.
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("accid")
        // With serializeNulls off, Moshi drops a name whose value is written as null, so a null
        // accid removes the accid key from the output instead of writing null.
        optionalStringAdapter.toJson(writer, value.accid)
        writer.name("is_self")
        booleanAdapter.toJson(writer, value.isSelf)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        optionalStringAdapter.toJson(writer, value.avatarUrl)
        writer.name("avatar_pendant")
        optionalStringAdapter.toJson(writer, value.avatarFrameUrl)
        writer.name("intro")
        optionalStringAdapter.toJson(writer, value.intro)
        writer.name("star")
        intAdapter.toJson(writer, value.star)
        writer.name("is_artist_authed")
        booleanAdapter.toJson(writer, value.isArtistAuthed)
        writer.name("artist_auth_status")
        intAdapter.toJson(writer, value.brataBexStatus)
        writer.name("is_employer_authed")
        booleanAdapter.toJson(writer, value.isEmployerAuthed)
        // isAgentAccount is written under is_official, the same key fromJson reads it from.
        writer.name("is_official")
        booleanAdapter.toJson(writer, value.isAgentAccount)
        writer.name("has_artist_score")
        booleanAdapter.toJson(writer, value.hasArtistScore)
        writer.name("has_employer_score")
        booleanAdapter.toJson(writer, value.hasEmployerScore)
        writer.name("badges")
        achievementBadgesAdapter.toJson(writer, value.achievementBadges)
        writer.name("artist_scores")
        // The property is artistScore while the key is artist_scores; employer scores follow the
        // same pattern in the next pair.
        userScoreListAdapter.toJson(writer, value.artistScore)
        writer.name("employer_scores")
        userScoreListAdapter.toJson(writer, value.employerScore)
        writer.name("home_page_tip_with_apply")
        optionalStringAdapter.toJson(writer, value.homePageTips)
        writer.name("work_count")
        intAdapter.toJson(writer, value.worksCount)
        writer.name("following")
        booleanAdapter.toJson(writer, value.isMyFan)
        writer.name("following_count")
        // Written with the same String adapter that reads it, so a count that arrived as the
        // number 12 is emitted as the string "12".
        stringAdapter.toJson(writer, value.followingCount)
        writer.name("follower_count")
        stringAdapter.toJson(writer, value.followerCount)
        writer.name("user_tag")
        userTagsAdapter.toJson(writer, value.userTags)
        writer.name("can_invite")
        booleanAdapter.toJson(writer, value.canInvite)
        writer.name("is_banned")
        // is_banned, is_locked, wall_image and intro_review_status are all written, so reading
        // non-null output back clears all four mask bits and takes the direct constructor path.
        booleanAdapter.toJson(writer, value.isBanned)
        writer.name("is_locked")
        booleanAdapter.toJson(writer, value.isLocked)
        writer.name("wall_image")
        wallImageAdapter.toJson(writer, value.wallImage)
        writer.name("is_blocked")
        booleanAdapter.toJson(writer, value.amIBlocked)
        writer.name("is_blocking")
        booleanAdapter.toJson(writer, value.isBlocked)
        writer.name("is_follow_list_visible")
        // Written through the boxed adapter, so a null followsVisible becomes a JSON null, or is
        // dropped with its key when serializeNulls is off.
        followsVisibleAdapter.toJson(writer, value.followsVisible)
        writer.name("artist_grade_tag")
        artistGradeTagAdapter.toJson(writer, value.artistGradeTag)
        writer.name("share_url")
        optionalStringAdapter.toJson(writer, value.shareUrl)
        writer.name("show_tabs")
        showTabsAdapter.toJson(writer, value.showTabs)
        writer.name("intro_review_status")
        // Example: a null introAudit goes through the null-safe boxed adapter as a JSON null. With
        // serializeNulls off, Moshi drops the intro_review_status key, so reading the output back
        // leaves bit 1 of the second mask set, takes the reflective path and gives introAudit the
        // constructor's default rather than null.
        introAuditAdapter.toJson(writer, value.introAudit)
        writer.name("reject_reason_content")
        optionalStringAdapter.toJson(writer, value.introRejectReason)
        writer.name("review_time_content")
        optionalStringAdapter.toJson(writer, value.introReviewTimeContent)
        writer.name("price_list_count")
        // Written through the Long adapter, so counts beyond the Int range keep their exact value
        // in the output.
        priceListCountAdapter.toJson(writer, value.priceListCount)
        writer.name("active_status_desc")
        optionalStringAdapter.toJson(writer, value.activeStatusDesc)
        writer.name("commission_invited_switch")
        projectInviteSettingAdapter.toJson(writer, value.projectInviteSetting)
        writer.name("online_times")
        onlineTimeListAdapter.toJson(writer, value.onlineTimeList)
        writer.name("prefer_labels")
        preferenceTagsAdapter.toJson(writer, value.preferenceTags)
        writer.name("refuse_labels")
        // Same adapter as prefer_labels, here writing refusalTags under refuse_labels.
        preferenceTagsAdapter.toJson(writer, value.refusalTags)
        writer.name("hide_follow")
        booleanAdapter.toJson(writer, value.hideFollows)
        writer.name("hide_fans")
        booleanAdapter.toJson(writer, value.hideFans)
        writer.name("canceled_artist_text")
        optionalStringAdapter.toJson(writer, value.cancelledAuthText)
        writer.name("show_community_tabs")
        communityTabsAdapter.toJson(writer, value.communityTabs)
        writer.name("follow_status")
        followStatusAdapter.toJson(writer, value.followStatus)
        // If any child adapter above throws, this call is never reached and the writer is left
        // partway through the object.
        writer.endObject()
    }

    /**
     * The presized builder holds the short fixed label without growing.
     */
    override fun toString(): String = buildString(32) {
        // The label is fixed text that names only the target type, so it is the same for every
        // instance and every Moshi configuration.
        append("GeneratedJsonAdapter(").append("UserDetail").append(')')
    }
}
