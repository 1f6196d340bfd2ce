/*
 * Converts a FollowUser to and from JSON with Moshi, using the twelve snake_case keys declared on
 * the model. fromJson collects each field into a local variable and tracks the five defaulted
 * properties in a bit mask. It then builds the object with either the primary constructor or the
 * reflective defaults constructor, depending on whether all five were present. Required strings
 * fail with unexpectedNull when the JSON holds null and with missingProperty when the key is
 * absent. toJson writes every key in the same order as the options table.
 */
package com.netease.huajia.follow_list.model

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.status2.PeriodStatus

class FollowUserJsonAdapter(moshi: Moshi) : JsonAdapter<FollowUser>() {
    /**
     * selectName returns a key's index in this list, so the order must match the when branches;
     * unlisted keys return -1 and are skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uid", "name", "avatar", "avatar_pendant", "follower", "has_roll_activity",
        "badge", "is_in_buyer_label", "vip_status", "name_color", "name_color_dark", "vip_icon"
    )

    /**
     * This one adapter serves uid, name and avatar; a null result from it is turned into an error
     * at each call site.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "uid")

    /**
     * This adapter is shared by avatarFrame and by the three name-color and icon strings, all of
     * which may be null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "avatarFrame")

    /**
     * The boxed Boolean type lets the three Boolean? properties hold null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(), "isMyFollower")

    private val badgeAdapter: JsonAdapter<AchievementBadgeDetail?> = moshi.adapter(
        AchievementBadgeDetail::class.java, emptySet(), "badge")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> = moshi.adapter(
        PeriodStatus::class.java, emptySet(), "vipStatus")

    /**
     * Caches the reflective constructor lookup across calls; the volatile field makes a stored
     * value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<FollowUser>? = null

    override fun fromJson(`reader`: JsonReader): FollowUser {
        reader.beginObject()
        // Bits 7 to 11 stand for the five defaulted properties at those parameter positions; bits
        // 0 to 6 are never cleared because those properties have no default.
        var mask = -1
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        // Nullable properties without a default stay null when their key is absent, and both
        // constructor paths accept that.
        var isMyFollower: Boolean? = null
        var hasRoll: Boolean? = null
        var badge: AchievementBadgeDetail? = null
        var isInZalvaTro: Boolean? = null
        var vipStatus: PeriodStatus? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        var vipIcon: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails at this point, while a missing key is only reported
                // after the loop.
                0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar", reader)
                3 -> avatarFrame = nullableStringAdapter.fromJson(reader)
                4 -> isMyFollower = nullableBooleanAdapter.fromJson(reader)
                5 -> hasRoll = nullableBooleanAdapter.fromJson(reader)
                6 -> badge = badgeAdapter.fromJson(reader)
                // Each defaulted property clears its own bit, for example is_in_buyer_label clears
                // 0x80 (bit 7), even when the value read is null.
                7 -> {
                    isInZalvaTro = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    vipStatus = vipStatusAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    nameColorHex = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    nameColorDarkHex = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    vipIcon = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x800.inv()
                }
            }
        }
        reader.endObject()
        // Every property with a default was read: use the primary constructor
        return if (mask == -1 - 0x80 - 0x100 - 0x200 - 0x400 - 0x800) {
            FollowUser(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame = avatarFrame,
                isMyFollower = isMyFollower,
                hasRoll = hasRoll,
                badge = badge,
                isInZalvaTro = isInZalvaTro,
                vipStatus = vipStatus,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex,
                vipIcon = vipIcon
            )
        } else {
            // The types follow the twelve constructor parameters in order, then the int mask and
            // the marker; any change to FollowUser's properties must be mirrored here.
            val constructor = constructorRef ?: FollowUser::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java,
                String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                AchievementBadgeDetail::class.java, Boolean::class.javaObjectType,
                PeriodStatus::class.java, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).apply { constructorRef = this }
            // A set bit in the mask makes the constructor ignore the passed null and use that
            // property's default; the final null fills the marker parameter.
            constructor.newInstance(
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame,
                isMyFollower,
                hasRoll,
                badge,
                isInZalvaTro,
                vipStatus,
                nameColorHex,
                nameColorDarkHex,
                vipIcon,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: FollowUser?) {
        // Null values are rejected here; callers wrap the adapter with nullSafe() to handle them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are still passed to the writer, and its serializeNulls setting decides
        // whether those keys are written.
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value_.avatar)
        writer.name("avatar_pendant")
        nullableStringAdapter.toJson(writer, value_.avatarFrame)
        writer.name("follower")
        nullableBooleanAdapter.toJson(writer, value_.isMyFollower)
        writer.name("has_roll_activity")
        nullableBooleanAdapter.toJson(writer, value_.hasRoll)
        writer.name("badge")
        badgeAdapter.toJson(writer, value_.badge)
        writer.name("is_in_buyer_label")
        nullableBooleanAdapter.toJson(writer, value_.isInZalvaTro)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value_.vipStatus)
        writer.name("name_color")
        nullableStringAdapter.toJson(writer, value_.nameColorHex)
        writer.name("name_color_dark")
        nullableStringAdapter.toJson(writer, value_.nameColorDarkHex)
        writer.name("vip_icon")
        nullableStringAdapter.toJson(writer, value_.vipIcon)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("FollowUser").append(')')
    }
}
