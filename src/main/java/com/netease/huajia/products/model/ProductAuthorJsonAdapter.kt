/*
 * Turns a product author JSON object into a ProductAuthor and writes one back. fromJson matches
 * each key against the options table, whose positions are the indices of the when branches, and
 * decodes each value through a per-type delegate adapter held as a field. It then builds the
 * object in one of two ways. If both name color keys were present, it calls the constructor
 * directly. Otherwise it makes a cached reflective call to ProductAuthor's default-filling
 * constructor, driven by a bit mask. toJson writes the same 23 keys in the same order, and the
 * only mutable state is the lazily filled constructor cache.
 */
package com.netease.huajia.products.model

import app.status2.FollowStatus
import app.status2.PeriodStatus
import app.status2.VerificationStatus
import com.netease.huajia.tag.model.TagForUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductAuthorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductAuthor>() {
    /**
     * Key order fixes the indices selectName returns: the nth key counting from zero, so uid is 0
     * and accid is 22. Inserting a key shifts every later branch in fromJson, and the switch must
     * be renumbered to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "uid",
            "name",
            "avatar",
            "avatar_pendant",
            "follow_status",
            "follower_count",
            "artist_auth_status",
            "artist_average_score",
            "punctual_rate",
            "completion_rate",
            "average_accept_timedelta",
            "artist_grade_tag",
            "scheduling_count_desc",
            "has_roll_activity",
            "vip_status",
            "vip_icon",
            "name_color",
            "name_color_dark",
            "artist_grade",
            "recent_active_hours",
            "online_goods_count",
            "valid_work_count",
            "accid",
        )

    /**
     * One delegate decodes all three required strings (uid, name, avatar). When it hands back null
     * for a JSON null, the callers reject it.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "uid")

    /**
     * Shared by every optional string key, from avatar_pendant through accid.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "avatarFrame")

    private val followStatusAdapter: JsonAdapter<FollowStatus> =
        moshi.adapter(FollowStatus::class.java, emptySet(), "followStatus")

    /**
     * Uses Int's boxed class so an absent or null count stays null instead of becoming 0. The same
     * delegate serves follower_count, artist_grade and recent_active_hours.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "followerCount")

    private val brataBexStatusAdapter: JsonAdapter<VerificationStatus> =
        moshi.adapter(VerificationStatus::class.java, emptySet(), "brataBexStatus")

    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "averageScore")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "averageAcceptOrderTimeSecs")

    private val artistGradeTagAdapter: JsonAdapter<TagForUser> =
        moshi.adapter(TagForUser::class.java, emptySet(), "artistGradeTag")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasRoll")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus> =
        moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

    @Volatile
    private var constructorCache: Constructor<ProductAuthor>? = null

    /**
     * Every local starts null so an absent key can be told apart from a present one. After the
     * loop, required fields that are still null raise missingProperty. The others pass through as
     * null, except the two color keys, which fall back to constructor defaults.
     */
    override fun fromJson(reader: JsonReader): ProductAuthor {
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var followStatus: FollowStatus? = null
        var followerCount: Int? = null
        var brataBexStatus: VerificationStatus? = null
        var averageScore: Float? = null
        var punctualRate: Float? = null
        var completionRate: Float? = null
        var averageAcceptOrderTimeSecs: Long? = null
        var artistGradeTag: TagForUser? = null
        var schedulingCountDM: String? = null
        var hasRoll: Boolean? = null
        var vipStatus: PeriodStatus? = null
        var vipIcon: String? = null
        var nameColor: String? = null
        var nameColorDark: String? = null
        var artistGrade: Int? = null
        var recentActiveHours: Int? = null
        var productCount: String? = null
        var artworkCount: String? = null
        var nimAccountID: String? = null

        reader.beginObject()
        // Bit i stands for constructor parameter i. Starting at -1 sets all 32 bits, and only
        // reading name_color (parameter 16) or name_color_dark (parameter 17) clears a bit.
        var mask = -1
        while (reader.hasNext()) {
            // selectName returns -1 for a name outside options without consuming it, hence
            // skipName before skipValue. A repeated key is decoded again and the later value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A key present with a JSON null fails here through unexpectedNull. A key that
                    // is absent altogether is caught only after the loop, by missingProperty.
                    uid = stringAdapter.fromJson(reader)
                    if (uid == null) {
                        throw Util.unexpectedNull("uid", "uid", reader)
                    }
                }

                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }

                2 -> {
                    avatar = stringAdapter.fromJson(reader)
                    if (avatar == null) {
                        throw Util.unexpectedNull("avatar", "avatar", reader)
                    }
                }

                3 -> {
                    avatarFrame = nullableStringAdapter.fromJson(reader)
                }

                4 -> {
                    followStatus = followStatusAdapter.fromJson(reader)
                }

                5 -> {
                    followerCount = nullableIntAdapter.fromJson(reader)
                }

                6 -> {
                    brataBexStatus = brataBexStatusAdapter.fromJson(reader)
                }

                7 -> {
                    averageScore = nullableFloatAdapter.fromJson(reader)
                }

                8 -> {
                    punctualRate = nullableFloatAdapter.fromJson(reader)
                }

                9 -> {
                    completionRate = nullableFloatAdapter.fromJson(reader)
                }

                10 -> {
                    averageAcceptOrderTimeSecs = nullableLongAdapter.fromJson(reader)
                }

                11 -> {
                    artistGradeTag = artistGradeTagAdapter.fromJson(reader)
                }

                12 -> {
                    schedulingCountDM = nullableStringAdapter.fromJson(reader)
                }

                13 -> {
                    hasRoll = nullableBooleanAdapter.fromJson(reader)
                }

                14 -> {
                    vipStatus = vipStatusAdapter.fromJson(reader)
                }

                15 -> {
                    vipIcon = nullableStringAdapter.fromJson(reader)
                }

                16 -> {
                    nameColor = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is an explicit null, so a key sent as
                    // null yields null rather than the constructor default.
                    mask = mask and 0xfffeffff.toInt()
                }

                17 -> {
                    nameColorDark = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffdffff.toInt()
                }

                18 -> {
                    artistGrade = nullableIntAdapter.fromJson(reader)
                }

                19 -> {
                    recentActiveHours = nullableIntAdapter.fromJson(reader)
                }

                20 -> {
                    productCount = nullableStringAdapter.fromJson(reader)
                }

                21 -> {
                    artworkCount = nullableStringAdapter.fromJson(reader)
                }

                22 -> {
                    nimAccountID = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // -1 with bits 16 and 17 cleared equals 0xfffcffff. Example: JSON carrying name_color but
        // no name_color_dark leaves mask at 0xfffeffff. Control then falls to the reflective
        // route, where the still-set bit 17 makes the constructor substitute its default for
        // nameColorDark.
        if (mask == 0xfffcffff.toInt()) {
            // All parameters with defaults were read, call the constructor directly.
            if (uid == null) {
                throw Util.missingProperty("uid", "uid", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            if (avatar == null) {
                throw Util.missingProperty("avatar", "avatar", reader)
            }
            // Several JSON keys map to differently named parameters: scheduling_count_desc becomes
            // schedulingCountDescription, vip_icon becomes activatedVipIconUrl, and name_color
            // becomes nameColorHex.
            return ProductAuthor(
                uid = uid,
                name = name,
                avatar = avatar,
                avatarFrame = avatarFrame,
                followStatus = followStatus,
                followerCount = followerCount,
                brataBexStatus = brataBexStatus,
                averageScore = averageScore,
                punctualRate = punctualRate,
                completionRate = completionRate,
                averageAcceptOrderTimeSecs = averageAcceptOrderTimeSecs,
                artistGradeTag = artistGradeTag,
                schedulingCountDescription = schedulingCountDM,
                hasRoll = hasRoll,
                vipStatus = vipStatus,
                activatedVipIconUrl = vipIcon,
                nameColorHex = nameColor,
                nameColorDarkHex = nameColorDark,
                artistGradeDM = artistGrade,
                recentActiveHoursDM = recentActiveHours,
                productCountDM = productCount,
                artworkCountDM = artworkCount,
                nimAccountIdDM = nimAccountID,
            )
        }

        // Reflectively invoke the synthetic defaults constructor.
        @Suppress("UNCHECKED_CAST")
        val constructor =
            this.constructorCache
                ?: ProductAuthor::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    FollowStatus::class.java,
                    Int::class.javaObjectType,
                    VerificationStatus::class.java,
                    Float::class.javaObjectType,
                    Float::class.javaObjectType,
                    Float::class.javaObjectType,
                    Long::class.javaObjectType,
                    TagForUser::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    PeriodStatus::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorCache = it }
        // The required fields are checked again here because this route skipped the check above.
        // The constructor lookup runs first, so a payload missing uid still fills the cache before
        // failing.
        if (uid == null) {
            throw Util.missingProperty("uid", "uid", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (avatar == null) {
            throw Util.missingProperty("avatar", "avatar", reader)
        }
        // Arguments follow the declared parameter order: the 23 field values, then the mask in the
        // primitive int slot, then null for the DEFAULT_CONSTRUCTOR_MARKER slot. The constructor
        // substitutes its defaults where mask bits are set.
        return constructor.newInstance(
            uid,
            name,
            avatar,
            avatarFrame,
            followStatus,
            followerCount,
            brataBexStatus,
            averageScore,
            punctualRate,
            completionRate,
            averageAcceptOrderTimeSecs,
            artistGradeTag,
            schedulingCountDM,
            hasRoll,
            vipStatus,
            vipIcon,
            nameColor,
            nameColorDark,
            artistGrade,
            recentActiveHours,
            productCount,
            artworkCount,
            nimAccountID,
            mask,
            null,
        )
    }

    /**
     * Writes all 23 keys in the options order, mapping each property back to its JSON name. Null
     * properties are passed to their delegates, and whether those keys then appear depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value: ProductAuthor?,
    ) {
        // Null cannot be encoded as an object here; a nullSafe() wrapper handles it before this
        // method is reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("avatar_pendant")
        nullableStringAdapter.toJson(writer, value.avatarFrame)
        writer.name("follow_status")
        followStatusAdapter.toJson(writer, value.followStatus)
        writer.name("follower_count")
        nullableIntAdapter.toJson(writer, value.followerCount)
        writer.name("artist_auth_status")
        brataBexStatusAdapter.toJson(writer, value.brataBexStatus)
        writer.name("artist_average_score")
        nullableFloatAdapter.toJson(writer, value.averageScore)
        writer.name("punctual_rate")
        nullableFloatAdapter.toJson(writer, value.punctualRate)
        writer.name("completion_rate")
        nullableFloatAdapter.toJson(writer, value.completionRate)
        writer.name("average_accept_timedelta")
        nullableLongAdapter.toJson(writer, value.averageAcceptOrderTimeSecs)
        writer.name("artist_grade_tag")
        artistGradeTagAdapter.toJson(writer, value.artistGradeTag)
        writer.name("scheduling_count_desc")
        nullableStringAdapter.toJson(writer, value.schedulingCountDescription)
        writer.name("has_roll_activity")
        nullableBooleanAdapter.toJson(writer, value.hasRoll)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value.vipStatus)
        writer.name("vip_icon")
        nullableStringAdapter.toJson(writer, value.activatedVipIconUrl)
        writer.name("name_color")
        nullableStringAdapter.toJson(writer, value.nameColorHex)
        writer.name("name_color_dark")
        nullableStringAdapter.toJson(writer, value.nameColorDarkHex)
        writer.name("artist_grade")
        nullableIntAdapter.toJson(writer, value.artistGradeDM)
        writer.name("recent_active_hours")
        nullableIntAdapter.toJson(writer, value.recentActiveHoursDM)
        writer.name("online_goods_count")
        nullableStringAdapter.toJson(writer, value.productCountDM)
        writer.name("valid_work_count")
        nullableStringAdapter.toJson(writer, value.artworkCountDM)
        writer.name("accid")
        nullableStringAdapter.toJson(writer, value.nimAccountIdDM)
        writer.endObject()
    }

    /**
     * Capacity 35 is the exact output length: 21 characters for the prefix, 13 for ProductAuthor
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(35) {
            append("GeneratedJsonAdapter(")
            append("ProductAuthor")
            append(')')
        }
}
