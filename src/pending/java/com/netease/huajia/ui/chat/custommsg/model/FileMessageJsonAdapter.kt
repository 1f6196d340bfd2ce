/*
 * Converts FileMessage to and from a JSON object holding "data" and "type". Reading fails when
 * "data" is null or absent. The message is built from data, and type is assigned only if its key
 * was read, so an absent type keeps the constructor's value. Writing emits data, then type.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class FileMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FileMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

    private val dataAdapter: JsonAdapter<FileMsgData> =
        moshi.adapter(
            FileMsgData::class.java,
            emptySet(),
            "data"
        )

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(
            CustomMessageType::class.java,
            emptySet(),
            "type"
        )

    override fun toString(): String =
        buildString(33) {
            append("GeneratedJsonAdapter(").append("FileMessage").append(')')
        }

    override fun fromJson(reader: JsonReader): FileMessage {
        var dataValue: FileMsgData? = null

        var typeValue: CustomMessageType? = null
        var typeSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here. A repeated key overwrites the earlier
                    // value.
                    dataValue = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                }
                1 -> {
                    typeValue = typeAdapter.fromJson(reader)
                    typeSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing "data" key fails here, after the object has been fully consumed.
        return FileMessage(
            data = dataValue ?: throw Util.missingProperty("data_", "data", reader)
        ).apply {
            if (typeSet) {
                this.type = typeValue
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: FileMessage?,
    ) {
        // Null is refused instead of being written; callers that need null must use nullSafe().
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)

        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
