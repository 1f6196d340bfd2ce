/*
 * Converts NewlySettledArtistMessage to and from a JSON object with the keys data, type, fallback
 * and control, giving each value to a Moshi adapter fetched once in the constructor. fromJson
 * accepts the keys in any order and requires data. It copies type, fallback and control onto the
 * built object only when their keys appeared. toJson writes all four keys in every case.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class NewlySettledArtistMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NewlySettledArtistMessage>() {
    /**
     * selectName returns a key's position in this list, so the when branches in fromJson depend on
     * this order: 0 data, 1 type, 2 fallback, 3 control, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
        "control")

    private val dataAdapter: JsonAdapter<NewlySettledArtistMsgData> =
        moshi.adapter(NewlySettledArtistMsgData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
        moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control?> =
        moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

    override fun fromJson(reader: JsonReader): NewlySettledArtistMessage {
        var dataValue: NewlySettledArtistMsgData? = null
        var typeValue: CustomMessageType? = null
        var fallbackValue: CustomMessage.Fallback? = null
        var controlValue: CustomMessage.Control? = null
        // These flags tell an absent key apart from one sent as JSON null. Only a key that
        // appeared overwrites the value the constructed object already holds, so {"type":null}
        // sets type to null, while a missing type key keeps the existing value.
        var typeValueSet = false
        var fallbackValueSet = false
        var controlValueSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for data throws through unexpectedNull here. An absent data key
                // is caught after the loop by missingProperty. If a key repeats, the later value
                // overwrites the earlier one.
                0 -> dataValue = dataAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("data_", "data", reader)
                1 -> {
                    typeValue = typeAdapter.fromJson(reader)
                    typeValueSet = true
                }
                2 -> {
                    fallbackValue = fallbackAdapter.fromJson(reader)
                    fallbackValueSet = true
                }
                3 -> {
                    controlValue = controlAdapter.fromJson(reader)
                    controlValueSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the name and then its value keeps the reader on the next key, so
                    // unknown keys are ignored and do not end parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NewlySettledArtistMessage(
            dataValue ?: throw Util.missingProperty("data_", "data", reader)
        ).apply {
            if (typeValueSet) {
                this.type = typeValue
            }
            if (fallbackValueSet) {
                this.fallback = fallbackValue
            }
            if (controlValueSet) {
                this.control = controlValue
            }
        }
    }

    /**
     * Writes the keys in the fixed order data, type, fallback, control, including any of the last
     * three whose value is null.
     */
    override fun toJson(writer: JsonWriter, value_: NewlySettledArtistMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("fallback")
        fallbackAdapter.toJson(writer, value_.fallback)
        writer.name("control")
        controlAdapter.toJson(writer, value_.control)
        writer.endObject()
    }

    /**
     * The capacity 47 is the exact length of the result: 21 characters for the prefix, 25 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("NewlySettledArtistMessage").append(')')
    }
}
