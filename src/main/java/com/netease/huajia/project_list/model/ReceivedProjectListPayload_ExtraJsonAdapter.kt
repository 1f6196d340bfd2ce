/*
 * Converts the Extra object to and from JSON, where its only field is stored under
 * "project_receive_count" as a nullable integer. Unlike the list payload, nothing here is
 * required, so parsing never fails because the count is missing or null.
 */
package com.netease.huajia.project_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ReceivedProjectListPayload_ExtraJsonAdapter(moshi: Moshi) :
    JsonAdapter<ReceivedProjectListPayload.Extra>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("project_receive_count")

    private val oldProjectReceivedBadgeCountAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType, emptySet(),
            "oldProjectReceivedBadgeCount"
        )
    override fun fromJson(reader: JsonReader): ReceivedProjectListPayload.Extra {
        var p0: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null and a missing key both leave the count null, and a repeated key
                // keeps the last value read.
                0 -> p0 = this.oldProjectReceivedBadgeCountAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {} and {"project_receive_count":null} both yield Extra(null), while
        // {"project_receive_count":3} yields Extra(3).
        return ReceivedProjectListPayload.Extra(p0)
    }

    override fun toJson(writer: JsonWriter, v: ReceivedProjectListPayload.Extra?) {
        if (v == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The key is written even when the count is null, and that null is handed to the nullable
        // integer adapter.
        writer.name("project_receive_count")
        this.oldProjectReceivedBadgeCountAdapter.toJson(writer, v.oldProjectReceivedBadgeCount)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(54) {
            append("GeneratedJsonAdapter(")
            append("ReceivedProjectListPayload.Extra")
            append(')')
        }
}
