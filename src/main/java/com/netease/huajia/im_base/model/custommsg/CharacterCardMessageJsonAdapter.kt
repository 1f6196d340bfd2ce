/*
 * Reads and writes CharacterCardMessage as a JSON object with the keys data, type, fallback and
 * control. The constructor takes only data, so fromJson builds the message from it. It then copies
 * type, fallback and control onto the inherited properties, but only for keys that actually
 * appeared. All four keys are optional and unknown keys are skipped. Writing always emits all four
 * keys.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import im.customattachment.CustomMessageType

class CharacterCardMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CharacterCardMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback", "control")

    private val dataAdapter: JsonAdapter<CharacterSettingMsgData> =
        moshi.adapter(
            CharacterSettingMsgData::class.java,
            emptySet(),
            "data",
        )

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(
            CustomMessageType::class.java,
            emptySet(),
            "type",
        )

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> =
        moshi.adapter(
            CustomMessage.Fallback::class.java,
            emptySet(),
            "fallback",
        )

    private val controlAdapter: JsonAdapter<CustomMessage.Control?> =
        moshi.adapter(
            CustomMessage.Control::class.java,
            emptySet(),
            "control",
        )

    override fun fromJson(reader: JsonReader): CharacterCardMessage {
        reader.beginObject()
        var data: CharacterSettingMsgData? = null
        var type: CustomMessageType? = null
        // The _isSet flags tell an absent key apart from one that is present with a null value,
        // which a nullable local alone cannot do.
        var type_isSet = false
        var fallback: CustomMessage.Fallback? = null
        var fallback_isSet = false
        var control: CustomMessage.Control? = null
        var control_isSet = false
        // selectName maps each key to its index in options: data 0, type 1, fallback 2, control 3.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = dataAdapter.fromJson(reader)
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    type_isSet = true
                }
                2 -> {
                    fallback = fallbackAdapter.fromJson(reader)
                    fallback_isSet = true
                }
                3 -> {
                    control = controlAdapter.fromJson(reader)
                    control_isSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result =
            CharacterCardMessage(
                data = data,
            )
        // Without these checks the values set by the constructor would be overwritten with null.
        // For example, input {"data":{...}} keeps the type CHARACTER_SETTING given by the
        // constructor, while {"type":null,...} assigns whatever the type adapter returned for that
        // null.
        if (type_isSet) {
            result.type = type
        }
        if (fallback_isSet) {
            result.fallback = fallback
        }
        if (control_isSet) {
            result.control = control
        }
        return result
    }

    override fun toJson(
        writer: JsonWriter,
        value: CharacterCardMessage?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // type, fallback and control are written from the inherited properties, so a freshly
        // constructed message writes type CHARACTER_SETTING with null fallback and control.
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("fallback")
        fallbackAdapter.toJson(writer, value.fallback)
        writer.name("control")
        controlAdapter.toJson(writer, value.control)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CharacterCardMessage)"
}
