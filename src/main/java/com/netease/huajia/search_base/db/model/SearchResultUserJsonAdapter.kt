/*
 * Converts SearchResultUser to and from a JSON object through Moshi, matching the keys in options
 * to constructor parameters by index. fromJson reads the object once and keeps each recognised
 * value in a local variable. For each of the six defaulted parameters it sees, it clears one bit
 * in mask0. Once the object is closed, it calls either the primary constructor or a Kotlin
 * defaults constructor found by reflection. The delegate adapters are built once and serve both
 * directions, and the cached constructor is the only state kept between calls.
 */
package com.netease.huajia.search_base.db.model

import app.status2.FollowStatus
import app.status2.PeriodStatus
import app.status2.VerificationStatus
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchResultUserJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchResultUser>() {
    /**
     * The index of each key here is what selectName returns, so the when-branches in fromJson
     * depend on this order; for example "follow_status" is index 4 and fills followStatus. Several
     * keys differ from the property names, such as "avatar_pendant" for avatarFrame and
     * "is_in_buyer_label" for isInZalvaTro.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar",
            "avatar_pendant", "follow_status", "artist_auth_status", "is_in_buyer_label", "badge",
            "vip_status", "name_color", "name_color_dark", "vip_icon")

    /**
     * Non-null String adapter shared by uid, name and avatar; in fromJson a JSON null from it
     * becomes an unexpectedNull error.
     */
    private val uidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")

    /**
     * Nullable String adapter shared by avatarFrame, nameColor, nameColorDark and vipIcon, so a
     * JSON null for any of them is stored as null.
     */
    private val avatarFrameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "avatarFrame")

    private val followStatusAdapter: JsonAdapter<FollowStatus> =
            moshi.adapter(FollowStatus::class.java, emptySet(), "followStatus")

    private val brataBexStatusAdapter: JsonAdapter<VerificationStatus> =
            moshi.adapter(VerificationStatus::class.java, emptySet(), "brataBexStatus")

    private val isInZalvaTroAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isInZalvaTro")

    private val badgeAdapter: JsonAdapter<AchievementBadgeDetail?> =
            moshi.adapter(AchievementBadgeDetail::class.java, emptySet(), "badge")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus> =
            moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

    /**
     * Found on first need and then reused; two threads racing here only look the constructor up
     * twice.
     */
    @Volatile
    private var constructorRef: Constructor<SearchResultUser>? = null

    /**
     * A key that appears twice keeps its last value, and a required key that never appears fails
     * only after the whole object has been read.
     */
    override fun fromJson(reader: JsonReader): SearchResultUser {
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var followStatus: FollowStatus? = null
        var brataBexStatus: VerificationStatus? = null
        var isInZalvaTro: Boolean? = null
        var badge: AchievementBadgeDetail? = null
        var vipStatus: PeriodStatus? = null
        var nameColor: String? = null
        var nameColorDark: String? = null
        var vipIcon: String? = null
        // A set bit marks a parameter that keeps its default value; reading the field clears it
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present but null is rejected here at once, while an absent key is
                // caught later by missingProperty.
                0 -> uid = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
                1 -> name = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)

                2 -> avatar = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
                        "avatar",
                        reader)

                // avatarFrame, followStatus and brataBexStatus clear no mask bit, so they never
                // force the reflective path.
                3 -> avatarFrame = avatarFrameAdapter.fromJson(reader)
                4 -> followStatus = followStatusAdapter.fromJson(reader)
                5 -> brataBexStatus = brataBexStatusAdapter.fromJson(reader)
                6 -> {
                    isInZalvaTro = isInZalvaTroAdapter.fromJson(reader)
                    // Clears bit 6, the seventh constructor parameter isInZalvaTro; the bit
                    // number matches the parameter's position, counting from zero.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    badge = badgeAdapter.fromJson(reader)
                    // Bit 7 is for badge; bits 8 to 11 follow the same pattern for vipStatus,
                    // nameColor, nameColorDark and vipIcon.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    vipStatus = vipStatusAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    nameColor = avatarFrameAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    nameColorDark = avatarFrameAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    vipIcon = avatarFrameAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }

                -1 -> {
                    // selectName returns -1 for an unknown key without consuming it, so both the
                    // name and its value must be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted fields were present, so the primary constructor can be used directly
        if (mask0 == 0xfffff03f.toInt()) {
            // 0xfffff03f is -1 with bits 6 to 11 removed, so every defaulted key was present here,
            // possibly as null.
            return SearchResultUser(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame = avatarFrame,
                followStatus = followStatus,
                brataBexStatus = brataBexStatus,
                isInZalvaTro = isInZalvaTro,
                badge = badge,
                vipStatus = vipStatus,
                nameColorHex = nameColor,
                nameColorDarkHex = nameColorDark,
                vipIcon = vipIcon
            )
        } else {
            // Example: if "badge" is the only defaulted key present, mask0 ends as 0xffffff7f, the
            // test above fails, and this constructor is used. It takes the twelve property types,
            // then the int mask and DEFAULT_CONSTRUCTOR_MARKER.
            val localConstructor: Constructor<SearchResultUser> = this.constructorRef
                ?: SearchResultUser::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        FollowStatus::class.java, VerificationStatus::class.java, Boolean::class.javaObjectType,
                        AchievementBadgeDetail::class.java, PeriodStatus::class.java,
                        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The defaults constructor puts the declared default in place of each parameter whose
            // mask bit is still set; the trailing null fills the marker slot.
            return localConstructor.newInstance(
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame,
                followStatus,
                brataBexStatus,
                isInZalvaTro,
                badge,
                vipStatus,
                nameColor,
                nameColorDark,
                vipIcon,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all twelve keys, including null ones, in the same order as options.
     */
    override fun toJson(writer: JsonWriter, value_: SearchResultUser?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        uidAdapter.toJson(writer, value_.uid)
        writer.name("name")
        uidAdapter.toJson(writer, value_.name)
        writer.name("avatar")
        uidAdapter.toJson(writer, value_.avatar)
        writer.name("avatar_pendant")
        avatarFrameAdapter.toJson(writer, value_.avatarFrame)
        writer.name("follow_status")
        followStatusAdapter.toJson(writer, value_.followStatus)
        writer.name("artist_auth_status")
        brataBexStatusAdapter.toJson(writer, value_.brataBexStatus)
        writer.name("is_in_buyer_label")
        isInZalvaTroAdapter.toJson(writer, value_.isInZalvaTro)
        writer.name("badge")
        badgeAdapter.toJson(writer, value_.badge)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value_.vipStatus)
        writer.name("name_color")
        avatarFrameAdapter.toJson(writer, value_.nameColorHex)
        writer.name("name_color_dark")
        avatarFrameAdapter.toJson(writer, value_.nameColorDarkHex)
        writer.name("vip_icon")
        avatarFrameAdapter.toJson(writer, value_.vipIcon)
        writer.endObject()
    }

    /**
     * 38 is the exact length of "GeneratedJsonAdapter(SearchResultUser)": 21 + 16 + 1.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SearchResultUser")
                .append(')')
    }
}
