/*
 * Converts MessageSender to and from JSON with Moshi, mapping keys such as avatar_pendant and
 * vip_status onto properties. fromJson reads the object in one pass and records in a bitmask which
 * of the three defaulted keys (vip_status, name_color, name_color_dark) appeared. It builds the
 * sender directly when all three were seen, and through a cached reflective defaults constructor
 * otherwise. uid, name, avatar and followed are required and must be non-null.
 */
package com.netease.huajia.im_sys.model

import app.status2.PeriodStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [MessageSender].
 */
class MessageSenderJsonAdapter(moshi: Moshi) : JsonAdapter<MessageSender>() {

    /**
     * The index order here must match the when branches in fromJson; Kotlin allows the trailing
     * comma, and it adds no entry.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "uid",
            "name",
            "avatar",
            "avatar_pendant",
            "followed",
            "vip_status",
            "name_color",
            "name_color_dark",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "uid")

    /**
     * A single adapter serves avatar_pendant and both name colour keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java, emptySet(), "avatarFrame")

    /**
     * The boxed Boolean lets a JSON null be detected and rejected for followed.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "followed")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> = moshi.adapter(PeriodStatus::class.java,
            emptySet(), "vipStatus")

    /**
     * Cached on the first use of the defaults path; Volatile makes the stored value visible to
     * other threads.
     */
    @Volatile
    private var constructorRef: Constructor<MessageSender>? = null

    override fun fromJson(reader: JsonReader): MessageSender {
        // Each cleared bit marks a defaulted constructor parameter that was present in the JSON
        var mask0 = -1
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var followed: Boolean? = null
        var vipStatus: PeriodStatus? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> uid = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("uid", "uid", reader)
                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> avatar = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("avatar", "avatar", reader)
                3 -> avatarFrame = nullableStringAdapter.fromJson(reader)
                // A null or missing followed fails parsing instead of becoming false.
                4 -> followed = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("followed", "followed", reader)
                // Bits 5, 6 and 7 correspond to the constructor parameters vipStatus, nameColorHex
                // and nameColorDarkHex. Each branch clears its own bit when its key appears, even
                // when the value is null.
                5 -> {
                    vipStatus = vipStatusAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    nameColorHex = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    nameColorDarkHex = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff1f is -1 with bits 5 to 7 cleared, meaning all three defaulted keys were seen.
        // If only vip_status appeared, mask0 is 0xffffffdf, bits 6 and 7 stay set, and the
        // defaults constructor fills in nameColorHex and nameColorDarkHex.
        if (mask0 == 0xffffff1f.toInt()) {
            return MessageSender(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame = avatarFrame,
                followed = followed ?: throw Util.missingProperty("followed", "followed", reader),
                vipStatus = vipStatus,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex
            )
        } else {
            // Absent defaulted parameters are filled in by the synthetic defaults constructor
            val localConstructor: Constructor<MessageSender> = this.constructorRef
                ?: MessageSender::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    PeriodStatus::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The argument order must match the parameter types passed to getDeclaredConstructor,
            // ending with the Int mask and a null marker. A mismatch makes that lookup throw
            // NoSuchMethodException.
            return localConstructor.newInstance(
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame,
                followed ?: throw Util.missingProperty("followed", "followed", reader),
                vipStatus,
                nameColorHex,
                nameColorDarkHex,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every key, including the defaulted ones; keys with null values are written or dropped
     * according to the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: MessageSender?) {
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
        writer.name("followed")
        booleanAdapter.toJson(writer, value.followed)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value.vipStatus)
        writer.name("name_color")
        nullableStringAdapter.toJson(writer, value.nameColorHex)
        writer.name("name_color_dark")
        nullableStringAdapter.toJson(writer, value.nameColorDarkHex)
        writer.endObject()
    }

    /**
     * The label returned when the adapter is printed or logged.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(MessageSender)"
    }
}
