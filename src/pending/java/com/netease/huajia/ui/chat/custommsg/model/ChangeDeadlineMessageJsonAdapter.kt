/*
 * Reads and writes ChangeDeadlineMessage as a JSON object with keys "data" and "type". fromJson
 * records which keys appeared and builds the message through the regular constructor when "data"
 * was present, or through the default-argument constructor otherwise. It then sets type only if
 * that key was seen. toJson always writes both keys.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import vq.CustomMsgType

@Suppress("unused")
class ChangeDeadlineMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChangeDeadlineMessage>() {

    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val nullableChangeDeadlineMsgDataAdapter: JsonAdapter<ChangeDeadlineMsgData?> =
        moshi.adapter(ChangeDeadlineMsgData::class.java, emptySet(), "data")

    private val customMsgTypeAdapter: JsonAdapter<CustomMsgType> =
        moshi.adapter(CustomMsgType::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<ChangeDeadlineMessage>? = null

    override fun fromJson(reader: JsonReader): ChangeDeadlineMessage {
        reader.beginObject()

        var data: ChangeDeadlineMsgData? = null
        var type: CustomMsgType? = null
        var seenType = false
        // Bit 0 set means data still takes its default; all bits start set, so -1 means nothing
        // was supplied.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = nullableChangeDeadlineMsgDataAdapter.fromJson(reader)
                    // Clears bit 0 even for an explicit JSON null, so null counts as supplied: -1
                    // and 1.inv() gives -2.
                    mask = mask and 1.inv()
                }

                1 -> {
                    type = customMsgTypeAdapter.fromJson(reader)
                    seenType = true
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Example: {"type":...} with no "data" leaves mask at -1, so the reflective path runs and
        // bit 0 selects the null default.
        val instance: ChangeDeadlineMessage = if (mask == -2) {
            // Fast path: all constructor parameters present
            ChangeDeadlineMessage(data = data)
        } else {
            // Use synthetic constructor with default masks
            val ctor = constructorRef ?: ChangeDeadlineMessage::class.java.getDeclaredConstructor(
                ChangeDeadlineMsgData::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

            ctor.newInstance(
                data,      // parameter 1
                mask,      // parameter 2 (bitmask)
                null       // parameter 3 (DefaultConstructorMarker)
            )
        }

        // type is not a constructor parameter, so it is set afterwards; without the key,
        // instance.type keeps its constructed value.
        if (seenType) {
            instance.type = type
        }

        return instance
    }

    override fun toJson(writer: JsonWriter, value: ChangeDeadlineMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("data")
        nullableChangeDeadlineMsgDataAdapter.toJson(writer, value.data)
        writer.name("type")
        customMsgTypeAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ChangeDeadlineMessage)"
}
