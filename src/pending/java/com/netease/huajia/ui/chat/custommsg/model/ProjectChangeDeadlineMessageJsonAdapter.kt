/*
 * Converts between JSON and ProjectChangeDeadlineMessage with Moshi, handling the payload under
 * data and the message type under type. fromJson collects both values in locals and builds the
 * message from data alone. It then overwrites the message's type only when the JSON carried a type
 * key. toJson writes both keys back in that order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import im.customattachment.CustomMessageType

class ProjectChangeDeadlineMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectChangeDeadlineMessage>() {

    /**
     * selectName returns 0 for data and 1 for type, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "data", "type"
    )

    private val dataAdapter: JsonAdapter<ProjectChangeDeadlineMsgData?> = moshi.adapter(ProjectChangeDeadlineMsgData::class.java, emptySet(), "data")
    private val typeAdapter: JsonAdapter<CustomMessageType> = moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): ProjectChangeDeadlineMessage {
        reader.beginObject()
        var data: ProjectChangeDeadlineMsgData? = null
        var type: CustomMessageType? = null
        // Tells an absent type apart from an explicit null; without this flag both would look the
        // same.
        var type_set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = dataAdapter.fromJson(reader)
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    type_set = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor sets type to PROJECT_DEADLINE, so {"data":null} keeps that type, while
        // {"type":null} replaces it with null.
        return ProjectChangeDeadlineMessage(
            data = data,
        ).also {
            // The type is only overwritten when the JSON carried it
            if (type_set) {
                it.type = type
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: ProjectChangeDeadlineMessage?) {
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

    override fun toString(): String {
        return "GeneratedJsonAdapter(ProjectChangeDeadlineMessage)"
    }
}
