/*
 * Maps one UpdatedWork to and from a JSON object holding file_url and id, both required non-null
 * strings. fromJson loops over names until the object ends, storing each recognized value and
 * skipping the rest, then checks that both fields were seen. toJson always writes file_url before
 * id.
 */
package com.netease.huajia.artworks_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddWatermarkPayload_UpdatedWorkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AddWatermarkPayload.UpdatedWork>() {
    private val options: JsonReader.Options = JsonReader.Options.of("file_url", "id")

    /**
     * A single String adapter is shared by file_url and id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "fileUrl")

    override fun fromJson(reader: JsonReader): AddWatermarkPayload.UpdatedWork {
        var fileUrl: String? = null
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If file_url appears twice, the later value replaces the earlier one, so only the
                // last occurrence is kept.
                0 -> fileUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl",
                        "file_url", reader)

                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name in place, so skipName must consume it
                    // first; skipValue then drops its value, even when that value is a nested
                    // object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The fields are checked in order, so an object with neither key reports file_url as
        // missing first.
        return AddWatermarkPayload.UpdatedWork(
                fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AddWatermarkPayload.UpdatedWork?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_url")
        stringAdapter.toJson(writer, value_.fileUrl)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("AddWatermarkPayload.UpdatedWork").append(')')
    }
}
