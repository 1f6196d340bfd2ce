/*
 * Reads and writes ClosetForCreate as a JSON object with one required id string; any other key is
 * skipped when reading.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClosetForCreateJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ClosetForCreate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "id")

    override fun fromJson(reader: JsonReader): ClosetForCreate {
        var id: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If id appears more than once, the last value wins. A JSON null throws right
                    // away with an error naming both the property and the key.
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // An object without id, such as {}, fails at construction with a missing-property error
        // after the braces are consumed.
        reader.endObject()
        return ClosetForCreate(
            id = id ?: throw Util.missingProperty("id", "id", reader),
        )
    }

    /**
     * A null value throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: ClosetForCreate?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    /**
     * 37 = 21 + 15 + 1 characters, the exact length of the result.
     */
    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("ClosetForCreate").append(')')
        }
    }
}
