/*
 * Reads and writes CharacterCardMessage JSON: an object with a data payload and a type tag.
 * fromJson matches keys against a fixed options table, delegates data to the
 * CharacterSettingMsgData adapter and type to the CustomMessageType adapter, and skips anything
 * else. A bitmask records which constructor parameters arrived, and when data is missing a cached
 * reflective constructor applies the class's default. The type property is assigned after
 * construction, and only if its key was read. toJson always emits both keys.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CharacterCardMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CharacterCardMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val dataAdapter: JsonAdapter<CharacterSettingMsgData> =
        moshi.adapter(
            CharacterSettingMsgData::class.java,
            emptySet(), "data"
        )

    /**
     * Set on the first fallback to the defaults constructor; volatile so other threads see the
     * cached value.
     */
    @Volatile
    private var constructorRef: Constructor<CharacterCardMessage>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("CharacterCardMessage").append(')')
    }

    private val typeAdapter: JsonAdapter<CustomMessageType> = moshi.adapter(
        CustomMessageType::class.java,
        emptySet(), "type"
    )

    override fun fromJson(reader: JsonReader): CharacterCardMessage {
        var data: CharacterSettingMsgData? = null
        var type: CustomMessageType? = null
        // Bit 0 tracks data; -1 means it has not been seen yet.
        var mask0 = -1
        var setType = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = dataAdapter.fromJson(reader)
                    // and -2 clears bit 0, leaving -2 once data is read, whatever its value.
                    mask0 = mask0 and -2
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    setType = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"data":{...}} gives mask -2 and a direct call, while input lacking data keeps
        // -1, so the defaults constructor receives -1. The lookup signature lists data's type, the
        // int mask and the marker, and it must change whenever CharacterCardMessage's constructor
        // parameters change.
        val result = if (mask0 == -2) {
            CharacterCardMessage(data = data)
        } else {
            // Absent properties are filled in by the synthetic defaults constructor.
            @Suppress("DEPRECATION")
            (constructorRef ?: CharacterCardMessage::class.java.getDeclaredConstructor(
                CharacterSettingMsgData::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }).newInstance(
                data,
                mask0,
                null
            )
        }
        // Without this check, a missing type key would replace the type set at construction with
        // null.
        if (setType) {
            result.type = type
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: CharacterCardMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
