/*
 * Converts ProjectTypeOption to and from a JSON object with string keys "id" and "name". fromJson
 * accepts the keys in any order and skips others. Only after endObject does it check that both
 * were present. toJson always writes id, then name. Both fields go through one shared String
 * adapter.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectTypeOptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectTypeOption>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")
    /**
     * One String adapter serves both fields, since they have the same type and carry no
     * annotations.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): ProjectTypeOption {
        var localId: String? = null
        var localName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    localId = stringAdapter.fromJson(reader)
                    if (localId == null) throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    localName = stringAdapter.fromJson(reader)
                    // Each field is checked on its own, so {"id":"1","name":null} fails here and
                    // names name.
                    if (localName == null) throw Util.unexpectedNull("name", "name", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"name":"n"} reaches this point and throws for the missing id before name is checked.
        return ProjectTypeOption(
            id = localId ?: throw Util.missingProperty("id", "id", reader),
            name = localName ?: throw Util.missingProperty("name", "name", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ProjectTypeOption?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(" + "ProjectTypeOption" + ")"
}
