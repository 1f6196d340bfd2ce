/*
 * Converts RecalledMessage to and from a JSON object with keys "content" and "type" through Moshi.
 * fromJson reads the keys in any order and picks a constructor based on whether "content"
 * appeared. It then assigns type afterwards, because type is not a constructor parameter.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import im.customattachment.CustomMessageType

class RecalledMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RecalledMessage>() {
    /**
     * Index 0 is "content" and 1 is "type"; selectName returns these indexes, or -1 for any other
     * key, whose value is then skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "type")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "content")

    private val typeAdapter: JsonAdapter<CustomMessageType?> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    @Volatile
    private var constructorCache: Constructor<RecalledMessage>? = null

    override fun fromJson(reader: JsonReader): RecalledMessage {
        // Bit 0 is cleared once "content" was read; a set bit makes the defaults constructor fill it in.
        var mask0 = -1
        var content: String? = null
        var type: CustomMessageType? = null
        var typeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        reader.endObject()
        // -0x2 is -1 with bit 0 cleared, meaning "content" was present, so the plain constructor
        // is enough. For example, {"type":...} alone leaves mask0 at -1 and takes the reflective
        // path, where content gets its default null.
        return if (mask0 == -0x2) {
            RecalledMessage(
                content = content
            )
        } else {
            val localConstructor: Constructor<RecalledMessage> = constructorCache
                ?: RecalledMessage::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorCache = it }
            localConstructor.newInstance(
                content,
                mask0,
                null
            )
        }.also {
            // Assigned only when the key was present, even if its value was null; an absent "type"
            // leaves the value set through the CustomMessage(CustomMessageType.RECALL) call.
            if (typeSet) { it.type = type }
        }
    }

    /**
     * Writes content before type; a null value throws unless the adapter is wrapped with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: RecalledMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("RecalledMessage").append(')')
        }
    }
}
