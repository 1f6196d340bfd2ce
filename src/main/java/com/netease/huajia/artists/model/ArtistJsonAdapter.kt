/*
 * Converts between Artist and a JSON object with Moshi, mapping snake_case keys such as uid or
 * artist_auth_status onto Artist's properties by position. The constructor fetches one delegate
 * adapter per value type. fromJson reads keys in any order, decodes each through those adapters,
 * and clears bits in two masks for the nine properties that may be absent. After the object ends
 * it checks the required id, name and avatar. It then builds Artist directly, or through Kotlin's
 * defaults constructor, which is looked up once and cached. toJson writes all 36 keys back in a
 * fixed order.
 */
package com.netease.huajia.artists.model

import app.status2.FollowStatus
import app.status2.PeriodStatus
import app.status2.VerificationStatus
import app.status2.VipLevel
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.settings_base.model.ProjectInvitePreference
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.netease.huajia.tag.model.TagForUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ArtistJsonAdapter(moshi: Moshi) : JsonAdapter<Artist>() {
    /**
     * selectName returns the index of the matched key in this list, or -1, so this order must
     * match the when branches in fromJson (0 = uid through 35 = rec_type); it also follows
     * Artist's constructor parameter order, which the mask bits use as well.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "unique_id", "name", "avatar", "avatar_pendant",
        "detailed_show_works", "show_works", "valid_work_count", "artist_average_score",
        "from_buyer_evaluation_count", "online_goods_count", "artist_grade_tag", "badge",
        "has_price_list", "active_status_desc", "intro", "follow_status", "artist_auth_status",
        "brows_time", "has_roll_activity", "commission_open_invite_time", "can_invite",
        "artist_sub_type", "commission_invited_switch", "support_pay_methods", "invite_preference",
        "follower_count", "badge_tag", "can_commission_rec", "commission_rec_tip", "vip_status",
        "vip_rank", "name_color", "name_color_dark", "commission_open_notice", "rec_type")

    /**
     * Adapters are shared by value type rather than by property: this non-null one handles every
     * required string (uid, name, avatar), while uniqueIdAdapter below handles every optional
     * string key.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val uniqueIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "uniqueId")

    /**
     * Shared by detailed_show_works and show_works; both go through one parameterized
     * List<Artwork> type.
     */
    private val showArtworksAdapter: JsonAdapter<List<Artwork>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Artwork::class.java),
            emptySet(), "showArtworksRaw")

    /**
     * Reused for every Int? key: valid_work_count, from_buyer_evaluation_count, online_goods_count
     * and follower_count.
     */
    private val totalArtworkCountAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "totalArtworkCount")

    private val artistScoreAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
        emptySet(), "artistScore")

    /**
     * Decodes both tag keys, artist_grade_tag and badge_tag, into TagForUser.
     */
    private val miriLinTagAdapter: JsonAdapter<TagForUser?> = moshi.adapter(TagForUser::class.java,
        emptySet(), "miriLinTag")

    private val achievementBadgeAdapter: JsonAdapter<AchievementBadgeDetail?> =
        moshi.adapter(AchievementBadgeDetail::class.java, emptySet(), "achievementBadge")

    /**
     * Reused for every Boolean? key: has_price_list, has_roll_activity, can_invite and
     * can_commission_rec.
     */
    private val hasPriceListAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "hasPriceList")

    private val followStatusAdapter: JsonAdapter<FollowStatus?> = moshi.adapter(FollowStatus::class.java,
        emptySet(), "followStatus")

    private val brataBexStatusAdapter: JsonAdapter<VerificationStatus?> = moshi.adapter(VerificationStatus::class.java,
        emptySet(), "brataBexStatus")

    /**
     * Decodes both Long? keys, brows_time and commission_open_invite_time.
     */
    private val lastBrowsedTsSecsAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "lastBrowsedTsSecs")

    /**
     * Typed non-null, so fromJson rejects an explicit null for artist_sub_type, although the key
     * itself may be absent and then take Artist's default.
     */
    private val artistSubTypeAdapter: JsonAdapter<ArtistSubType> = moshi.adapter(ArtistSubType::class.java,
        emptySet(), "artistSubType")

    private val projectInviteSettingAdapter: JsonAdapter<ProjectInviteSetting?> =
        moshi.adapter(ProjectInviteSetting::class.java, emptySet(), "projectInviteSetting")

    private val supportedPayMethodsAdapter: JsonAdapter<List<PayMethod>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PayMethod::class.java),
            emptySet(), "supportedPayMethods")

    private val projectInvitePreferenceAdapter: JsonAdapter<ProjectInvitePreference?> =
        moshi.adapter(ProjectInvitePreference::class.java, emptySet(), "projectInvitePreference")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> =
        moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

    private val vipLevelAdapter: JsonAdapter<VipLevel?> =
        moshi.adapter(VipLevel::class.java, emptySet(), "vipLevel")

    private val commissionOpenNoticeAdapter: JsonAdapter<Artist.CommissionOpenNotice?> =
        moshi.adapter(Artist.CommissionOpenNotice::class.java, emptySet(), "commissionOpenNotice")

    @Volatile
    private var constructorCache: Constructor<Artist>? = null

    override fun fromJson(reader: JsonReader): Artist {
        // Bits cleared in these masks mark properties that were present and must not take their defaults
        var mask0 = -1
        // mask1 carries the flags for parameters 32 and up, because the defaults constructor packs
        // one flag per parameter into 32-bit Ints; only its bits 0–3 (name_color, name_color_dark,
        // commission_open_notice, rec_type) are ever cleared.
        var mask1 = -1
        // Required keys throw on explicit null inside the loop, so after it a null id, name or
        // avatar can only mean the key never appeared.
        var id: String? = null
        var uniqueId: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var showArtworksRaw: List<Artwork>? = null
        var artworks: List<Artwork>? = null
        var totalArtworkCount: Int? = null
        var artistScore: Float? = null
        var receivedReviewTimes: Int? = null
        var productCount: Int? = null
        var miriLinTag: TagForUser? = null
        var achievementBadge: AchievementBadgeDetail? = null
        var hasPriceList: Boolean? = null
        var activeStatusDescription: String? = null
        var intro: String? = null
        var followStatus: FollowStatus? = null
        var brataBexStatus: VerificationStatus? = null
        var lastBrowsedTsSecs: Long? = null
        var hasRoll: Boolean? = null
        var commissionOpenInvitedTimeTsSecs: Long? = null
        var openInvited: Boolean? = null
        var artistSubType: ArtistSubType? = null
        var projectInviteSetting: ProjectInviteSetting? = null
        var supportedPayMethods: List<PayMethod>? = null
        var projectInvitePreference: ProjectInvitePreference? = null
        var followerCount: Int? = null
        var badgeTag: TagForUser? = null
        var canBeRecommendedForCommission: Boolean? = null
        var commissionRecommendationTip: String? = null
        var vipStatus: PeriodStatus? = null
        var vipLevel: VipLevel? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        var commissionOpenNotice: Artist.CommissionOpenNotice? = null
        var recType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order; a repeated key overwrites the earlier value, and
            // clearing an already cleared mask bit changes nothing.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key needs both its name and its value consumed so that the reader
                    // is left at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A required key given as JSON null fails here with unexpectedNull; one that
                    // never appears is reported later by missingProperty.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "uid", reader)
                }
                1 -> {
                    uniqueId = uniqueIdAdapter.fromJson(reader)
                }
                2 -> {
                    name = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                3 -> {
                    avatar = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar", reader)
                }
                4 -> {
                    avatarFrame = uniqueIdAdapter.fromJson(reader)
                    // Presence, not value, clears the bit: avatar_pendant given as null still
                    // clears bit 4 (0x10), so Artist receives null rather than its default; only
                    // an absent key leaves the bit set.
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    showArtworksRaw = showArtworksAdapter.fromJson(reader)
                }
                6 -> {
                    artworks = showArtworksAdapter.fromJson(reader)
                    // Bit 6 (0x40) tracks show_works; detailed_show_works at index 5 has no bit
                    // and is passed on as read.
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    totalArtworkCount = totalArtworkCountAdapter.fromJson(reader)
                }
                8 -> {
                    artistScore = artistScoreAdapter.fromJson(reader)
                }
                9 -> {
                    receivedReviewTimes = totalArtworkCountAdapter.fromJson(reader)
                }
                10 -> {
                    productCount = totalArtworkCountAdapter.fromJson(reader)
                }
                11 -> {
                    miriLinTag = miriLinTagAdapter.fromJson(reader)
                }
                12 -> {
                    achievementBadge = achievementBadgeAdapter.fromJson(reader)
                }
                13 -> {
                    hasPriceList = hasPriceListAdapter.fromJson(reader)
                }
                14 -> {
                    activeStatusDescription = uniqueIdAdapter.fromJson(reader)
                }
                15 -> {
                    intro = uniqueIdAdapter.fromJson(reader)
                }
                16 -> {
                    followStatus = followStatusAdapter.fromJson(reader)
                }
                17 -> {
                    brataBexStatus = brataBexStatusAdapter.fromJson(reader)
                }
                18 -> {
                    lastBrowsedTsSecs = lastBrowsedTsSecsAdapter.fromJson(reader)
                }
                19 -> {
                    hasRoll = hasPriceListAdapter.fromJson(reader)
                }
                20 -> {
                    commissionOpenInvitedTimeTsSecs = lastBrowsedTsSecsAdapter.fromJson(reader)
                    // 0xffefffff is -1 with bit 20 cleared, matching index 20; the next two
                    // branches clear bits 21 and 22 the same way.
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    openInvited = hasPriceListAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    // artist_sub_type may be absent, in which case bit 22 stays set and Artist's
                    // default applies, but it may not be null.
                    artistSubType = artistSubTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("artistSubType", "artist_sub_type",
                            reader)
                    mask0 = mask0 and 0xFFBFFFFFL.toInt()
                }
                23 -> {
                    projectInviteSetting = projectInviteSettingAdapter.fromJson(reader)
                }
                24 -> {
                    supportedPayMethods = supportedPayMethodsAdapter.fromJson(reader)
                }
                25 -> {
                    projectInvitePreference = projectInvitePreferenceAdapter.fromJson(reader)
                }
                26 -> {
                    followerCount = totalArtworkCountAdapter.fromJson(reader)
                }
                27 -> {
                    badgeTag = miriLinTagAdapter.fromJson(reader)
                }
                28 -> {
                    canBeRecommendedForCommission = hasPriceListAdapter.fromJson(reader)
                }
                29 -> {
                    commissionRecommendationTip = uniqueIdAdapter.fromJson(reader)
                }
                30 -> {
                    vipStatus = vipStatusAdapter.fromJson(reader)
                }
                31 -> {
                    vipLevel = vipLevelAdapter.fromJson(reader)
                }
                32 -> {
                    nameColorHex = uniqueIdAdapter.fromJson(reader)
                    // Indices 32–35 spill into mask1 as bits 0–3, so index 32 clears 0x1 and index
                    // 35 clears 0x8.
                    mask1 = mask1 and 0x1.inv()
                }
                33 -> {
                    nameColorDarkHex = uniqueIdAdapter.fromJson(reader)
                    mask1 = mask1 and 0x2.inv()
                }
                34 -> {
                    commissionOpenNotice = commissionOpenNoticeAdapter.fromJson(reader)
                    mask1 = mask1 and 0x4.inv()
                }
                35 -> {
                    recType = uniqueIdAdapter.fromJson(reader)
                    mask1 = mask1 and 0x8.inv()
                }
            }
        }
        reader.endObject()
        // The fast path runs only when all nine tracked keys appeared. 0xFF8FFFAF is -1 with bits
        // 4, 6, 20, 21 and 22 cleared (low byte AF, third byte 8F), and 0xFFFFFFF0 is -1 with bits
        // 0–3 cleared. For example, a payload lacking only rec_type leaves mask1 at 0xFFFFFFF8, so
        // the else branch runs.
        if (mask0 == 0xFF8FFFAF.toInt() && mask1 == 0xFFFFFFF0.toInt()) {
            // Every tracked value was supplied, so the primary constructor is called with no
            // defaults involved; the cast on artistSubType cannot fail here, since bit 22 is
            // cleared only after a non-null value was stored.
            return Artist(
                id = id ?: throw Util.missingProperty("id", "uid", reader),
                uniqueId = uniqueId,
                name = name ?: throw Util.missingProperty("name", "name", reader),
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame = avatarFrame,
                showArtworksRaw = showArtworksRaw,
                artworks = artworks,
                totalArtworkCount = totalArtworkCount,
                artistScore = artistScore,
                receivedReviewTimes = receivedReviewTimes,
                productCount = productCount,
                miriLinTag = miriLinTag,
                achievementBadge = achievementBadge,
                hasPriceList = hasPriceList,
                activeStatusDescription = activeStatusDescription,
                intro = intro,
                followStatus = followStatus,
                brataBexStatus = brataBexStatus,
                lastBrowsedTsSecs = lastBrowsedTsSecs,
                hasRoll = hasRoll,
                commissionOpenInvitedTimeTsSecs = commissionOpenInvitedTimeTsSecs,
                openInvited = openInvited,
                artistSubType = artistSubType as ArtistSubType,
                projectInviteSetting = projectInviteSetting,
                supportedPayMethods = supportedPayMethods,
                projectInvitePreference = projectInvitePreference,
                followerCount = followerCount,
                badgeTag = badgeTag,
                canBeRecommendedForCommission = canBeRecommendedForCommission,
                commissionRecommendationTip = commissionRecommendationTip,
                vipStatus = vipStatus,
                vipLevel = vipLevel,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex,
                commissionOpenNotice = commissionOpenNotice,
                recType = recType,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = run {
                // Kotlin's defaults constructor takes the 36 property types in parameter order
                // (nullable primitives as wrapper classes), then two primitive Int masks, then the
                // DefaultConstructorMarker class; any change to Artist's parameter list must be
                // mirrored here or getDeclaredConstructor throws NoSuchMethodException.
                constructorCache ?: Artist::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java,
                String::class.java, List::class.java,
                List::class.java, Int::class.javaObjectType,
                Float::class.javaObjectType, Int::class.javaObjectType,
                Int::class.javaObjectType, TagForUser::class.java,
                AchievementBadgeDetail::class.java, Boolean::class.javaObjectType,
                String::class.java, String::class.java,
                FollowStatus::class.java, VerificationStatus::class.java,
                Long::class.javaObjectType, Boolean::class.javaObjectType,
                Long::class.javaObjectType, Boolean::class.javaObjectType,
                ArtistSubType::class.java, ProjectInviteSetting::class.java,
                List::class.java, ProjectInvitePreference::class.java,
                Int::class.javaObjectType, TagForUser::class.java,
                Boolean::class.javaObjectType, String::class.java,
                PeriodStatus::class.java, VipLevel::class.java,
                String::class.java, String::class.java,
                Artist.CommissionOpenNotice::class.java, String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Stores the found constructor so later slow-path calls skip the lookup.
                    constructorCache = it
                }
            }
            // Each set mask bit makes the constructor ignore the passed argument and use Artist's
            // default; for example, with avatar_pendant absent, bit 4 stays set and the null
            // avatarFrame is replaced. The trailing null fills the marker parameter. Required
            // fields are still checked, so an empty {} fails with missingProperty for uid. An
            // exception thrown inside Artist's constructor reaches the caller wrapped in
            // InvocationTargetException.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "uid", reader),
                uniqueId,
                name ?: throw Util.missingProperty("name", "name", reader),
                avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame,
                showArtworksRaw,
                artworks,
                totalArtworkCount,
                artistScore,
                receivedReviewTimes,
                productCount,
                miriLinTag,
                achievementBadge,
                hasPriceList,
                activeStatusDescription,
                intro,
                followStatus,
                brataBexStatus,
                lastBrowsedTsSecs,
                hasRoll,
                commissionOpenInvitedTimeTsSecs,
                openInvited,
                artistSubType,
                projectInviteSetting,
                supportedPayMethods,
                projectInvitePreference,
                followerCount,
                badgeTag,
                canBeRecommendedForCommission,
                commissionRecommendationTip,
                vipStatus,
                vipLevel,
                nameColorHex,
                nameColorDarkHex,
                commissionOpenNotice,
                recType,
                mask0,
                mask1,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Artist?) {
        // This adapter accepts only a non-null Artist; code that may hold null must go through the
        // nullSafe() wrapper, which writes JSON null itself.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all 36 keys in options order through the same shared adapters fromJson uses. Null
        // values reach the writer as JSON null, and whether those pairs are emitted depends on its
        // serializeNulls setting. When they are dropped, a null in one of the nine tracked
        // properties comes back from fromJson as Artist's default rather than null.
        writer.beginObject()
        writer.name("uid")
        idAdapter.toJson(writer, value_.id)
        writer.name("unique_id")
        uniqueIdAdapter.toJson(writer, value_.uniqueId)
        writer.name("name")
        idAdapter.toJson(writer, value_.name)
        writer.name("avatar")
        idAdapter.toJson(writer, value_.avatar)
        writer.name("avatar_pendant")
        uniqueIdAdapter.toJson(writer, value_.avatarFrame)
        writer.name("detailed_show_works")
        showArtworksAdapter.toJson(writer, value_.showArtworksRaw)
        writer.name("show_works")
        showArtworksAdapter.toJson(writer, value_.artworks)
        writer.name("valid_work_count")
        totalArtworkCountAdapter.toJson(writer, value_.totalArtworkCount)
        writer.name("artist_average_score")
        artistScoreAdapter.toJson(writer, value_.artistScore)
        writer.name("from_buyer_evaluation_count")
        totalArtworkCountAdapter.toJson(writer, value_.receivedReviewTimes)
        writer.name("online_goods_count")
        totalArtworkCountAdapter.toJson(writer, value_.productCount)
        writer.name("artist_grade_tag")
        miriLinTagAdapter.toJson(writer, value_.miriLinTag)
        writer.name("badge")
        achievementBadgeAdapter.toJson(writer, value_.achievementBadge)
        writer.name("has_price_list")
        hasPriceListAdapter.toJson(writer, value_.hasPriceList)
        writer.name("active_status_desc")
        uniqueIdAdapter.toJson(writer, value_.activeStatusDescription)
        writer.name("intro")
        uniqueIdAdapter.toJson(writer, value_.intro)
        writer.name("follow_status")
        followStatusAdapter.toJson(writer, value_.followStatus)
        writer.name("artist_auth_status")
        brataBexStatusAdapter.toJson(writer, value_.brataBexStatus)
        writer.name("brows_time")
        lastBrowsedTsSecsAdapter.toJson(writer, value_.lastBrowsedTsSecs)
        writer.name("has_roll_activity")
        hasPriceListAdapter.toJson(writer, value_.hasRoll)
        writer.name("commission_open_invite_time")
        lastBrowsedTsSecsAdapter.toJson(writer, value_.commissionOpenInvitedTimeTsSecs)
        writer.name("can_invite")
        hasPriceListAdapter.toJson(writer, value_.openInvited)
        writer.name("artist_sub_type")
        artistSubTypeAdapter.toJson(writer, value_.artistSubType)
        writer.name("commission_invited_switch")
        projectInviteSettingAdapter.toJson(writer, value_.projectInviteSetting)
        writer.name("support_pay_methods")
        supportedPayMethodsAdapter.toJson(writer, value_.supportedPayMethods)
        writer.name("invite_preference")
        projectInvitePreferenceAdapter.toJson(writer, value_.projectInvitePreference)
        writer.name("follower_count")
        totalArtworkCountAdapter.toJson(writer, value_.followerCount)
        writer.name("badge_tag")
        miriLinTagAdapter.toJson(writer, value_.badgeTag)
        writer.name("can_commission_rec")
        hasPriceListAdapter.toJson(writer, value_.canBeRecommendedForCommission)
        writer.name("commission_rec_tip")
        uniqueIdAdapter.toJson(writer, value_.commissionRecommendationTip)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value_.vipStatus)
        writer.name("vip_rank")
        vipLevelAdapter.toJson(writer, value_.vipLevel)
        writer.name("name_color")
        uniqueIdAdapter.toJson(writer, value_.nameColorHex)
        writer.name("name_color_dark")
        uniqueIdAdapter.toJson(writer, value_.nameColorDarkHex)
        writer.name("commission_open_notice")
        commissionOpenNoticeAdapter.toJson(writer, value_.commissionOpenNotice)
        writer.name("rec_type")
        uniqueIdAdapter.toJson(writer, value_.recType)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 28 is the exact length of GeneratedJsonAdapter(Artist): 21 + 6 + 1 characters.
        return buildString(28) { append("GeneratedJsonAdapter(").append("Artist").append(')') }
    }
}
