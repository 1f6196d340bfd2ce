/*
 * Converts NotificationMessage to and from a JSON object with the keys data, type, fallback and
 * control, using one Moshi adapter per key, each fetched in the constructor. fromJson needs a
 * non-null data and builds the message from it. It then overwrites type, fallback or control only
 * for keys present in the input. toJson writes all four keys in a fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class NotificationMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotificationMessage>() {
    /**
     * Order matters: selectName maps data to 0, type to 1, fallback to 2, control to 3, and
     * anything else to -1, as matched in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
        "control")

    private val dataAdapter: JsonAdapter<NotificationMsgData> =
        moshi.adapter(NotificationMsgData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
        moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control?> =
        moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

    override fun fromJson(reader: JsonReader): NotificationMessage {
        var dataValue: NotificationMsgData? = null
        var typeValue: CustomMessageType? = null
        var fallbackValue: CustomMessage.Fallback? = null
        var controlValue: CustomMessage.Control? = null
        // A flag becomes true when its key is read, even if the value is JSON null. A message
        // without a type key therefore keeps the type it was constructed with, while {"type":null}
        // replaces it with null.
        var typeValueSet = false
        var fallbackValueSet = false
        var controlValueSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null data value throws at once. A missing data key is detected only after
                // endObject, through missingProperty.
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
                    // The value must be skipped after the name, or the next loop pass would read
                    // it as a key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor runs first, and apply then copies only the flagged values, so keys that
        // were read take precedence over whatever the constructor set.
        return NotificationMessage(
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
     * Every key is written, even with a null value, so the output always has the same four keys.
     */
    override fun toJson(writer: JsonWriter, value_: NotificationMessage?) {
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
     * 41 = 21 prefix characters + 19 for NotificationMessage + 1 parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("NotificationMessage").append(')')
    }
}
