/*
 * Reads and writes UserExtras JSON while keeping the Kotlin defaults of the two name color fields
 * for keys that are absent. fromJson fills locals, and a bitmask records whether name_color and
 * name_color_dark were seen. When both appear it calls the constructor directly; otherwise it
 * passes the mask to a reflectively found constructor that is cached in constructorRef. toJson
 * writes all four keys.
 */
package com.netease.huajia.core.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import app.status2.PeriodStatus
import java.lang.reflect.Constructor

public class UserExtrasJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserExtras>() {
    private val options: JsonReader.Options = JsonReader.Options.of("avatar_frame", "vip_status",
            "name_color", "name_color_dark")

    /**
     * One nullable String adapter serves avatar_frame, name_color and name_color_dark.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "avatarFrame")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> =
            moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

    @Volatile
    private var constructorRef: Constructor<UserExtras>? = null

    @Suppress("UNCHECKED_CAST")
    public override fun fromJson(reader: JsonReader): UserExtras {
        var avatarFrame: String? = null
        var vipStatus: PeriodStatus? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        // All bits start set. Bit 2 stands for nameColorHex and bit 3 for nameColorDarkHex, and a
        // set bit tells the synthetic constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // avatar_frame and vip_status declare no defaults, so reading them leaves the mask
                // untouched.
                0 -> avatarFrame = stringAdapter.fromJson(reader)
                1 -> vipStatus = vipStatusAdapter.fromJson(reader)
                2 -> {
                    nameColorHex = stringAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null is
                    // kept instead of falling back to the default.
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    nameColorDarkHex = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff3 is -1 with bits 2 and 3 cleared, meaning both defaulted keys were present, so
        // the plain constructor is enough.
        if (mask0 == 0xfffffff3.toInt()) {
            return UserExtras(
                avatarFrame = avatarFrame,
                vipStatus = vipStatus,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex
            )
        } else {
            // Example: with only name_color present, mask0 is 0xfffffffb; bit 3 is still set, so
            // this constructor gives nameColorDarkHex its default null. Its last parameter is the
            // marker type, passed null.
            val localConstructor: Constructor<UserExtras> = this.constructorRef ?:
                    UserExtras::class.java.getDeclaredConstructor(String::class.java,
                    PeriodStatus::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                avatarFrame,
                vipStatus,
                nameColorHex,
                nameColorDarkHex,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value: UserExtras?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatar_frame")
        stringAdapter.toJson(writer, value.avatarFrame)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value.vipStatus)
        writer.name("name_color")
        stringAdapter.toJson(writer, value.nameColorHex)
        writer.name("name_color_dark")
        stringAdapter.toJson(writer, value.nameColorDarkHex)
        writer.endObject()
    }

    public override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("UserExtras").append(')')
        }
}
