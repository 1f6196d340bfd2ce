/*
 * Converts SubscribeReplenishmentMessage to and from a JSON object holding data and type. fromJson
 * reads fields in whatever order they come and delegates each value to the adapter for its type.
 * It ignores unknown keys and creates the message only once the object is closed. data must be
 * present and non-null, while type may be absent, in which case the REPLENISHMENT default
 * survives. toJson emits data, then type.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class SubscribeReplenishmentMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubscribeReplenishmentMessage>() {
    /**
     * Order matters: index 0 maps to data and 1 to type in the when below; -1 means the name
     * matched neither.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val dataAdapter: JsonAdapter<SubscribeMsgData> = moshi.adapter(SubscribeMsgData::class.java,
        emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> = moshi.adapter(CustomMessageType::class.java,
        emptySet(), "type")

    override fun fromJson(reader: JsonReader): SubscribeReplenishmentMessage {
        var data: SubscribeMsgData? = null
        var typeParsed = false
        var type: CustomMessageType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for data, such as {"data":null}, throws at once instead of being
                // stored.
                0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                    "data", reader)
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    typeParsed = true
                }
                -1 -> {
                    // Skipping both the name and its value keeps the reader aligned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached with data still null only when the key never appeared; that case throws a
        // missing-property error.
        return SubscribeReplenishmentMessage(data ?: throw Util.missingProperty("data_", "data",
                reader)).apply {
            // Without this check, a message lacking a type key would still have its default
            // overwritten.
            if (typeParsed) {
                this.type = type
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: SubscribeReplenishmentMessage?) {
        // Writing a null message throws; nullSafe() wrapping is required for nullable values.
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

    /**
     * Fixed descriptive label; 51 only presizes the StringBuilder.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("SubscribeReplenishmentMessage").append(')')
    }
}
