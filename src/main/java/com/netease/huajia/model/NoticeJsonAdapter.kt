/*
 * Converts Notice to and from JSON, mapping the update_time key to the time property. Reading
 * walks the object once and sends each key, by its position in options, to a typed adapter. It
 * then builds the Notice through the primary constructor, or through a reflective defaults
 * constructor cached in constructorRef when an optional key was absent. Writing emits every
 * property in one fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NoticeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Notice>() {
    /**
     * Order matters: selectName returns the index in this list, and the when branches 0 to 7 in
     * fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "content", "status",
        "update_time", "sender", "target", "localUserId", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "time")

    private val senderAdapter: JsonAdapter<NoticeSender> = moshi.adapter(NoticeSender::class.java,
        emptySet(), "sender")

    private val targetAdapter: JsonAdapter<NoticeTarget> = moshi.adapter(NoticeTarget::class.java,
        emptySet(), "target")

    /**
     * Serves both localUserId and type, and passes JSON null through instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "localUserId")

    /**
     * Resolved on the first call that needs defaults, then reused; concurrent first calls may each
     * look it up, and each stores an equivalent Constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Notice>? = null

    override fun fromJson(reader: JsonReader): Notice {
        var id: String? = null
        var content: String? = null
        var status: Int? = null
        var time: Long? = null
        var sender: NoticeSender? = null
        var target: NoticeTarget? = null
        var localUserId: String? = null
        var type: String? = null
        // All bits start set. Bit 6 (0x40) is cleared once localUserId is read and bit 7 (0x80)
        // once type is read, even when the value read is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For the six required properties, a present key holding JSON null throws
                // unexpectedNull; a repeated key simply overwrites the earlier value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
                    "content", reader)
                2 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                    "status", reader)
                3 -> time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time",
                    "update_time", reader)
                4 -> sender = senderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sender",
                    "sender", reader)
                5 -> target = targetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("target",
                    "target", reader)
                6 -> {
                    localUserId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                -1 -> {
                    // Unknown keys (index -1) are skipped along with their values so parsing
                    // continues.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff3f is -1 with bits 6 and 7 cleared, meaning both optional keys appeared, so the
        // plain constructor can be called directly; any absent required key still throws
        // missingProperty here.
        return if (mask0 == 0xffffff3f.toInt()) {
            Notice(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                content = content ?: throw Util.missingProperty("content", "content", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                time = time ?: throw Util.missingProperty("time", "update_time", reader),
                sender = sender ?: throw Util.missingProperty("sender", "sender", reader),
                target = target ?: throw Util.missingProperty("target", "target", reader),
                localUserId = localUserId,
                type = type
            )
        } else {
            // Example: JSON with localUserId but no type leaves mask0 at 0xffffffbf. Passed as the
            // Int argument, that tells the defaults constructor to apply the default for type, and
            // the final null fills the DEFAULT_CONSTRUCTOR_MARKER slot.
            val localConstructor: Constructor<Notice> = this.constructorRef ?:
                Notice::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                NoticeSender::class.java, NoticeTarget::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                content ?: throw Util.missingProperty("content", "content", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                time ?: throw Util.missingProperty("time", "update_time", reader),
                sender ?: throw Util.missingProperty("sender", "sender", reader),
                target ?: throw Util.missingProperty("target", "target", reader),
                localUserId,
                type,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all eight keys in declaration order; for a null localUserId or type, whether the key
     * appears depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Notice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("update_time")
        longAdapter.toJson(writer, value_.time)
        writer.name("sender")
        senderAdapter.toJson(writer, value_.sender)
        writer.name("target")
        targetAdapter.toJson(writer, value_.target)
        writer.name("localUserId")
        nullableStringAdapter.toJson(writer, value_.localUserId)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    /**
     * 28 is exactly the length of GeneratedJsonAdapter(Notice).
     */
    override fun toString(): String = buildString(28) {
            append("GeneratedJsonAdapter(").append("Notice").append(')')
        }
}
