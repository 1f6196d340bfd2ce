/*
 * Reads and writes ReviewUser for Moshi: fromJson maps the nine JSON names in options to locals by
 * position and throws for null or absent uid, name, avatar and is_my_evaluation. It records in
 * mask0 whether name_color and name_color_dark appeared. When both appeared it calls the primary
 * constructor directly; otherwise it calls the Kotlin defaults constructor, found once by
 * reflection and kept in cachedConstructor. toJson writes the same nine names in declaration
 * order.
 */
package com.netease.huajia.orders_base.model.credibility

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.status2.PeriodStatus

class ReviewUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReviewUser>() {
    /**
     * Positions here are the branch numbers in fromJson, so this list and the when must stay in
     * the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar",
        "avatar_pendant", "is_my_evaluation", "vip_status", "vip_icon", "name_color",
        "name_color_dark")

    /**
     * Non-null String adapter shared by uid, name and avatar; each use is followed by an explicit
     * null check.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "uid")

    /**
     * Shared by avatar_pendant, vip_icon, name_color and name_color_dark, all of which may be
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "avatarFrame")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isMyself")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> = moshi.adapter(PeriodStatus::class.java,
        emptySet(), "vipStatus")

    /**
     * Set on the first call that needs the defaults constructor and reused afterwards; racing
     * first calls may each look it up.
     */
    @Volatile
    private var cachedConstructor: Constructor<ReviewUser>? = null

    override fun fromJson(reader: JsonReader): ReviewUser {
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var isMyself: Boolean? = null
        var vipStatus: PeriodStatus? = null
        var activatedVipIconUrl: String? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        // A set bit in mask0 makes the synthetic constructor use that parameter's default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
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
                    // A JSON null throws unexpectedNull here, while an absent key is caught after
                    // the loop by missingProperty, so the two errors tell null from missing.
                    isMyself = booleanAdapter.fromJson(reader)
                    if (isMyself == null) {
                        throw Util.unexpectedNull("isMyself", "is_my_evaluation", reader)
                    }
                }

                5 -> {
                    vipStatus = vipStatusAdapter.fromJson(reader)
                }

                6 -> {
                    activatedVipIconUrl = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    nameColorHex = nullableStringAdapter.fromJson(reader)
                    // Clears bit 7 (0x80, value 128) for the eighth parameter nameColorHex, so the
                    // constructor takes the parsed value, even a null one, instead of the default.
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    nameColorDarkHex = nullableStringAdapter.fromJson(reader)
                    // Clears bit 8 (0x100, value 256) for nameColorDarkHex the same way.
                    mask0 = mask0 and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // -385 is -1 with bits 7 and 8 cleared (128 + 256 = 384), reached only when both color
        // keys appeared, so no default is needed and the plain constructor is called.
        if (mask0 == -385) {

            if (uid == null) throw Util.missingProperty("uid", "uid", reader)
            if (name == null) throw Util.missingProperty("name", "name", reader)
            if (avatar == null) throw Util.missingProperty("avatar", "avatar", reader)
            if (isMyself == null) throw Util.missingProperty("isMyself", "is_my_evaluation",
                reader)
            val tmpIsMyself = isMyself
            return ReviewUser(uid, name, avatar, avatarFrame, tmpIsMyself, vipStatus,
                activatedVipIconUrl, nameColorHex, nameColorDarkHex)
        }

        // Signature of the defaults constructor: the nine properties with isMyself as primitive
        // boolean, then the Int mask and the marker type.
        val localConstructor = cachedConstructor ?: ReviewUser::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            Boolean::class.javaPrimitiveType, PeriodStatus::class.java,
            String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { cachedConstructor = it }
        if (uid == null) throw Util.missingProperty("uid", "uid", reader)
        if (name == null) throw Util.missingProperty("name", "name", reader)
        if (avatar == null) throw Util.missingProperty("avatar", "avatar", reader)
        if (isMyself == null) throw Util.missingProperty("isMyself", "is_my_evaluation", reader)

        // Only bits 7 and 8 of mask0 matter, since those parameters alone have defaults; e.g. if
        // only name_color appeared mask0 is -129, bit 8 stays set and nameColorDarkHex takes its
        // default null.
        return localConstructor.newInstance(uid, name, avatar, avatarFrame, isMyself, vipStatus,
            activatedVipIconUrl, nameColorHex, nameColorDarkHex, mask0, null)
    }

    /**
     * A null ReviewUser throws rather than writing JSON null; nullable fields are handed to their
     * adapters as they are.
     */
    override fun toJson(writer: JsonWriter, value_: ReviewUser?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)

        writer.name("name")
        stringAdapter.toJson(writer, value_.name)

        writer.name("avatar")
        stringAdapter.toJson(writer, value_.avatar)

        writer.name("avatar_pendant")
        nullableStringAdapter.toJson(writer, value_.avatarFrame)

        writer.name("is_my_evaluation")
        booleanAdapter.toJson(writer, value_.isMyself)

        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value_.vipStatus)

        writer.name("vip_icon")
        nullableStringAdapter.toJson(writer, value_.activatedVipIconUrl)

        writer.name("name_color")
        nullableStringAdapter.toJson(writer, value_.nameColorHex)

        writer.name("name_color_dark")
        nullableStringAdapter.toJson(writer, value_.nameColorDarkHex)
        writer.endObject()
    }

    override fun toString(): String {
        // 32 is the exact length of GeneratedJsonAdapter(ReviewUser): 21 + 10 + 1 characters.
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("ReviewUser").append(')')
        }
    }
}
