/*
 * Maps UserWithNimAccountId to and from a JSON object in which uid, name, avatar and accid are
 * required strings and vip_status, name_color and name_color_dark are optional. fromJson records
 * in a bit mask which optional keys appeared; when all three appeared it calls the primary
 * constructor, otherwise it calls the Kotlin default-argument constructor, found by reflection
 * once and cached, so absent keys take the class's declared defaults. toJson writes all seven keys
 * in a fixed order.
 */
package com.netease.huajia.order_donate.model

import com.netease.huajia.order_donate.model.PrepareDonatePayloads.UserWithNimAccountId
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.status2.PeriodStatus

internal class PrepareDonatePayloads_UserWithNimAccountIdJsonAdapter(moshi: Moshi) : JsonAdapter<UserWithNimAccountId>() {
    /**
     * The indices 0 to 6 returned by selectName follow this key order and match the when branches
     * below.
     */
    private val options: Options =
            Options.of("uid", "name", "avatar", "accid", "vip_status", "name_color", "name_color_dark")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "uid")

    private val nullablePeriodStatusAdapter: JsonAdapter<PeriodStatus?> =
            moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

    /**
     * Used for both name colour fields, which may be null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "nameColorHex")

    @Volatile
    private var constructorRef: Constructor<UserWithNimAccountId>? = null

    override fun fromJson(reader: JsonReader): UserWithNimAccountId {
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var nimAccount: String? = null
        var vipStatus: PeriodStatus? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        // -1 sets every bit; each optional key clears the bit at its parameter position (4, 5 or
        // 6), so a bit still set means that key was absent.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> uid = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("uid", "uid", reader)
                1 -> name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> avatar = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("avatar", "avatar", reader)
                3 -> nimAccount = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("nimAccount", "accid", reader)
                4 -> {
                    vipStatus = nullablePeriodStatusAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // overrides the default instead of falling back to it.
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    nameColorHex = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }
                6 -> {
                    nameColorDarkHex = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000040.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -113 means all three optional properties were read, so no defaults are needed
        if (mask == -113) {
            return UserWithNimAccountId(
                    uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                    nimAccount = nimAccount ?: throw Util.missingProperty("nimAccount", "accid", reader),
                    vipStatus = vipStatus,
                    nameColorHex = nameColorHex,
                    nameColorDarkHex = nameColorDarkHex,
            )
        } else {
            // The extra Int parameter is the mask, and the last is the marker type that tells the
            // synthetic default-argument constructor apart from the primary one.
            val constructor = constructorRef ?:
                    UserWithNimAccountId::class.java.getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            PeriodStatus::class.java,
                            String::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }

            // Example: only vip_status present gives mask -1 and not 16 = -17, so bits 5 and 6
            // stay set and both name colours take their declared defaults while vipStatus uses the
            // parsed value; the trailing null fills the marker slot.
            return constructor.newInstance(
                    uid ?: throw Util.missingProperty("uid", "uid", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                    nimAccount ?: throw Util.missingProperty("nimAccount", "accid", reader),
                    vipStatus,
                    nameColorHex,
                    nameColorDarkHex,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: UserWithNimAccountId?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null optional values are passed to the nullable adapters rather than skipped; whether
        // the key then appears depends on the writer's null-serialization setting.
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("accid")
        stringAdapter.toJson(writer, value.nimAccount)
        writer.name("vip_status")
        nullablePeriodStatusAdapter.toJson(writer, value.vipStatus)
        writer.name("name_color")
        nullableStringAdapter.toJson(writer, value.nameColorHex)
        writer.name("name_color_dark")
        nullableStringAdapter.toJson(writer, value.nameColorDarkHex)
        writer.endObject()
    }

    override fun toString(): String = buildString(64) {
        append("GeneratedJsonAdapter(").append("PrepareDonatePayloads.UserWithNimAccountId")
                .append(')')
    }
}
