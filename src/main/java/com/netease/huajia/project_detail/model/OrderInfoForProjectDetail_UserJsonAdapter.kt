/*
 * Converts between user JSON objects and OrderInfoForProjectDetail.User with Moshi, reading into
 * locals and then building, like the order adapter. uid, name and avatar are required, and the
 * other five keys are optional. fromJson also records in a bit mask which of vip_status,
 * name_color and name_color_dark were present. When all three were seen, it calls the constructor
 * directly; otherwise it calls Kotlin's default-argument constructor through reflection, so the
 * absent ones get their defaults. That reflected constructor is looked up once and kept in a field
 * shared by later calls.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.status2.PeriodStatus

@OptIn(ExperimentalStdlibApi::class)
class OrderInfoForProjectDetail_UserJsonAdapter(moshi: Moshi) : JsonAdapter<OrderInfoForProjectDetail.User>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("uid", "name", "avatar", "avatar_pendant", "accid", "vip_status", "name_color",
                "name_color_dark")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "uid")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "avatarFrame")
    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> =
        moshi.adapter<PeriodStatus?>(PeriodStatus::class.java, emptySet(), "vipStatus")

    @Volatile
    private var cachedConstructor: Constructor<OrderInfoForProjectDetail.User>? = null

    override fun fromJson(reader: JsonReader): OrderInfoForProjectDetail.User {
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var nimAccountId: String? = null
        var vipStatus: PeriodStatus? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        // Starts with all bits set; reading vip_status, name_color and name_color_dark clears bits
        // 5, 6 and 7, the positions of those three parameters in the constructor.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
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
                    nimAccountId = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    vipStatus = vipStatusAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null is
                    // passed through and replaces the default, while an absent key keeps the
                    // default.
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    nameColorHex = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    nameColorDarkHex = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff1f is -1 with bits 5, 6 and 7 cleared, meaning all three keys were seen. With
        // only vip_status present, the mask is 0xffffffdf, so this test fails and the reflective
        // path runs.
        if (mask == 0xffffff1f.toInt()) {
            return OrderInfoForProjectDetail.User(
                    uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                    avatarFrame = avatarFrame,
                    nimAccountId = nimAccountId,
                    vipStatus = vipStatus,
                    nameColorHex = nameColorHex,
                    nameColorDarkHex = nameColorDarkHex
            )
        } else {
            // The parameter list is the eight properties followed by the Int mask and the marker
            // type that Kotlin's default-argument constructor takes; it must match User's
            // properties in order and type, or the lookup throws NoSuchMethodException.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<OrderInfoForProjectDetail.User> = cachedConstructor ?: OrderInfoForProjectDetail.User::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, PeriodStatus::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                cachedConstructor = it
            }
            // Required values are still checked before the reflective call; the mask tells the
            // constructor which of its last three property arguments to replace with defaults, and
            // the trailing null fills the marker slot.
            return localConstructor.newInstance(
                    uid ?: throw Util.missingProperty("uid", "uid", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                    avatarFrame,
                    nimAccountId,
                    vipStatus,
                    nameColorHex,
                    nameColorDarkHex,
                    mask,
                    null
            )
        }
    }

    /**
     * Writes all eight keys in order, with the optional ones going through the nullable adapters.
     */
    override fun toJson(writer: JsonWriter,
                        value_: OrderInfoForProjectDetail.User?) {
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

    override fun toString(): String {
        // Capacity 52 is the exact label length.
        return buildString(52) {
            append("GeneratedJsonAdapter(")
            append("OrderInfoForProjectDetail.User")
            append(')')
        }
    }
}
