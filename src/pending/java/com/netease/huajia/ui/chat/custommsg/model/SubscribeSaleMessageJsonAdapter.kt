/*
 * Converts SubscribeSaleMessage to and from JSON. fromJson scans the object once, sending data to
 * the SubscribeMsgData adapter and type to the CustomMessageType adapter, and skips any other key.
 * It then builds the message from data and copies type over only if the key was read. It throws
 * when data is null or absent. toJson writes data then type and throws on a null message.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class SubscribeSaleMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubscribeSaleMessage>() {
    /**
     * selectName maps data to 0 and type to 1; any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val dataAdapter: JsonAdapter<SubscribeMsgData> = moshi.adapter(SubscribeMsgData::class.java,
        emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> = moshi.adapter(CustomMessageType::class.java,
        emptySet(), "type")

    override fun fromJson(reader: JsonReader): SubscribeSaleMessage {
        var data: SubscribeMsgData? = null
        var typeParsed = false
        var type: CustomMessageType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Rejects an explicit null, for example {"data":null}, before the rest of the
                // object is read.
                0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                    "data", reader)
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    typeParsed = true
                }
                -1 -> {
                    // Extra keys are tolerated by consuming both the name and the value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If data never appeared, as in {"type":...}, this throws a missing-property error instead
        // of constructing.
        return SubscribeSaleMessage(data ?: throw Util.missingProperty("data_", "data", reader)).apply
        {
            // Only a type key that was actually read replaces the SALE default.
            if (typeParsed) {
                this.type = type
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: SubscribeSaleMessage?) {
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
     * Returns a constant label for the adapter; 42 is just the initial buffer size.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("SubscribeSaleMessage").append(')')
    }
}
