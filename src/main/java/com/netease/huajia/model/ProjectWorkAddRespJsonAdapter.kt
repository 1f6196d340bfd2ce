/*
 * Moshi adapter for ProjectWorkAddResp, a JSON object whose single key id is read and written as a
 * Long, with any other keys skipped on read.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectWorkAddRespJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectWorkAddResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val idAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
            "id")

    /**
     * Capacity 40 equals the length of the returned text: 21 + 18 + 1.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ProjectWorkAddResp").append(')')
    }

    /**
     * Throws unexpectedNull for an explicit null id and missingProperty when the key never
     * appears; a repeated id keeps the last value.
     */
    override fun fromJson(reader: JsonReader): ProjectWorkAddResp {
        var id: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
            }
        }
        reader.endObject()
        return ProjectWorkAddResp(
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    /**
     * Null input throws; wrap the adapter with nullSafe() to allow it.
     */
    override fun toJson(writer: JsonWriter, value_: ProjectWorkAddResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
