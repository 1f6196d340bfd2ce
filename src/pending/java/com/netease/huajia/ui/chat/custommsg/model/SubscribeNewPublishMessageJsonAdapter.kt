/*
 * Converts SubscribeNewPublishMessage to and from JSON with keys "data" and "type", passing the
 * nested payload to the SubscribeMsgData adapter Moshi supplies. fromJson requires data, then sets
 * type on the built object, because type is not a constructor parameter.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class SubscribeNewPublishMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscribeNewPublishMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val subscribeMsgDataAdapter: JsonAdapter<SubscribeMsgData> =
        moshi.adapter(SubscribeMsgData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType?> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): SubscribeNewPublishMessage {
        var data: SubscribeMsgData? = null
        var type: CustomMessageType? = null
        var typeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Error messages name the property "data_"; a null value fails here, while a
                // missing key fails after endObject.
                0 -> data = subscribeMsgDataAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("data_", "data", reader)

                1 -> {
                    type = typeAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        reader.endObject()
        return SubscribeNewPublishMessage(
            data = data ?: throw Util.missingProperty("data_", "data", reader)
        ).also { if (typeSet) { it.type = type } }
    }

    /**
     * Writes data before type; a null value throws unless the adapter is wrapped with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: SubscribeNewPublishMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        subscribeMsgDataAdapter.toJson(writer, value.data)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(48) {
            append("GeneratedJsonAdapter(").append("SubscribeNewPublishMessage").append(')')
        }
    }
}
