/*
 * Converts SubscribePublishMessage to and from JSON with a required data object and an optional
 * type. fromJson accepts the two keys in any order and passes data to the SubscribeMsgData adapter
 * and type to the enum adapter. Any other key is skipped. The message is constructed only after
 * endObject, so a missing data key is reported once the whole object has been read. toJson writes
 * data first, then type.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class SubscribePublishMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubscribePublishMessage>() {
    /**
     * selectName yields 0 for data, 1 for type and -1 for anything else, matching the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val dataAdapter: JsonAdapter<SubscribeMsgData> = moshi.adapter(SubscribeMsgData::class.java,
        emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> = moshi.adapter(CustomMessageType::class.java,
        emptySet(), "type")

    override fun fromJson(reader: JsonReader): SubscribePublishMessage {
        var data: SubscribeMsgData? = null
        var typeParsed = false
        var type: CustomMessageType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails immediately; for example {"data":null} throws here,
                // naming the property and the reader path.
                0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                    "data", reader)
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    typeParsed = true
                }
                -1 -> {
                    // Unknown names and their values are discarded so the loop can keep going.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If no data key was seen, as in {"type":...}, construction is replaced by a
        // missing-property exception.
        return SubscribePublishMessage(data ?: throw Util.missingProperty("data_", "data", reader)).apply
        {
            // type is overwritten only when the key was present; otherwise the value set by the
            // SubscribePublishMessage constructor stays.
            if (typeParsed) {
                this.type = type
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: SubscribePublishMessage?) {
        // Null messages are rejected; wrap with nullSafe() to allow them.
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

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("SubscribePublishMessage").append(')')
    }
}
