/*
 * Converts UserForBlock to and from a JSON object with eight keys. fromJson matches each key by
 * its position in the options table, collects values in locals, and records in mask0 which of the
 * two defaulted colour fields were present. It then calls either the primary constructor or, when
 * a colour key was absent, the Kotlin defaults constructor, which is looked up by reflection and
 * cached in constructorRef. toJson writes all eight keys in table order.
 */
package com.netease.huajia.block_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.status2.PeriodStatus

class UserForBlockJsonAdapter(moshi: Moshi) : JsonAdapter<UserForBlock>() {
    /**
     * selectName returns the index of the matched key in this list, so this order must match the
     * branch numbers 0 to 7 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uid",
        "name",
        "avatar",
        "avatar_pendant",
        "accid",
        "vip_status",
        "name_color",
        "name_color_dark",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userId")

    /**
     * This is the same Moshi adapter type as stringAdapter; only the declared nullable result
     * differs, so the call sites below keep a null instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "avatarFrame")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> = moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

    @Volatile
    private var constructorRef: Constructor<UserForBlock>? = null

    @OptIn(ExperimentalStdlibApi::class)
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("UserForBlock").append(')')
    }

    override fun fromJson(reader: JsonReader): UserForBlock {
        var userId: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var nimAccountId: String? = null
        var vipStatus: PeriodStatus? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        // Bits of parameters with defaults are cleared once the value was read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Required keys reject an explicit JSON null immediately; an absent key is
                    // caught only after the whole object has been read.
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "uid", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar", reader)
                }
                3 -> {
                    avatarFrame = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    nimAccountId = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    vipStatus = vipStatusAdapter.fromJson(reader)
                }
                6 -> {
                    nameColorHex = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is null, because an explicit null
                    // counts as present and is passed through rather than defaulted.
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    nameColorDarkHex = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This holds only when both colour keys appeared. For example, reading only name_color
        // leaves mask0 at -1 and 0x40.inv(), which is -65 and still has bit 0x80 set, so it
        // differs from -193 and the else branch runs.
        if (mask0 == (0x40 or 0x80).inv()) {
            return UserForBlock(
                userId = userId ?: throw Util.missingProperty("userId", "uid", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame = avatarFrame,
                nimAccountId = nimAccountId,
                vipStatus = vipStatus,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex,
            )
        } else {
            // Some defaulted values are missing: go through the synthetic defaults constructor.
            val localConstructor: Constructor<UserForBlock> = this.constructorRef
                ?: UserForBlock::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    PeriodStatus::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The defaults constructor takes the eight values, then the mask, then a marker passed
            // as null. Set mask bits make it use the declared default, null, for those parameters.
            // The required values are still checked before the call.
            return localConstructor.newInstance(
                userId ?: throw Util.missingProperty("userId", "uid", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame,
                nimAccountId,
                vipStatus,
                nameColorHex,
                nameColorDarkHex,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: UserForBlock?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value_.avatar)
        writer.name("avatar_pendant")
        nullableStringAdapter.toJson(writer, value_.avatarFrame)
        writer.name("accid")
        nullableStringAdapter.toJson(writer, value_.nimAccountId)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value_.vipStatus)
        writer.name("name_color")
        nullableStringAdapter.toJson(writer, value_.nameColorHex)
        writer.name("name_color_dark")
        nullableStringAdapter.toJson(writer, value_.nameColorDarkHex)
        writer.endObject()
    }
}
