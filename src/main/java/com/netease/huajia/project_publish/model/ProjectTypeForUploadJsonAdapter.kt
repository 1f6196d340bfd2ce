/*
 * Serializes ProjectTypeForUpload as {"id": "..."} and parses it back. Parsing consumes the whole
 * object, ignores other keys, and throws if "id" is null or never appears. Serializing rejects a
 * null value unless the adapter is wrapped with nullSafe().
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectTypeForUploadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectTypeForUpload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")
    /**
     * Created in the constructor, so the Moshi instance must be able to supply a String adapter at
     * that point.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): ProjectTypeForUpload {
        var localId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    localId = idAdapter.fromJson(reader)
                    // A JSON null throws here rather than reaching the constructor, since id is
                    // non-null.
                    if (localId == null) throw Util.unexpectedNull("id", "id", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With duplicate keys, such as {"id":"a","id":"b"}, the last one wins and id is "b".
        return ProjectTypeForUpload(
            id = localId ?: throw Util.missingProperty("id", "id", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ProjectTypeForUpload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(" + "ProjectTypeForUpload" + ")"
}
