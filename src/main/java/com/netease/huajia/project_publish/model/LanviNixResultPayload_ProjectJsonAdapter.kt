/*
 * Converts a LanviNixResultPayload.Project to and from a JSON object with one string field, "id".
 * Reading walks the object key by key, keeps only "id", and rejects a value that is null or
 * absent. Writing emits exactly that one key.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LanviNixResultPayload_ProjectJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LanviNixResultPayload.Project>() {
    /**
     * selectName returns 0 for "id" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id")
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): LanviNixResultPayload.Project {
        var localId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    localId = idAdapter.fromJson(reader)
                    if (localId == null) throw Util.unexpectedNull("id", "id", reader)
                }
                -1 -> {
                    // Other keys and their values are skipped, so {"id":"a","x":1} gives
                    // Project(id = "a").
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "id" is caught only here, after the whole object has been consumed.
        return LanviNixResultPayload.Project(
            id = localId ?: throw Util.missingProperty("id", "id", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: LanviNixResultPayload.Project?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(" + "LanviNixResultPayload.Project" + ")"
}
