/*
 * Maps a JSON object with optional title and content strings to and from
 * RalvoTroDetailPayload.ServiceAssuranceDesc.Content. Both fields share one nullable string
 * adapter. Neither field is required, so a missing or null key just leaves that field null.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RalvoTroDetailPayload_ServiceAssuranceDesc_ContentJsonAdapter(moshi: Moshi) : JsonAdapter<RalvoTroDetailPayload.ServiceAssuranceDesc.Content>() {

    private val options: Options = Options.of("title", "content")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    override fun toString(): String = "GeneratedJsonAdapter(RalvoTroDetailPayload.ServiceAssuranceDesc.Content)"

    override fun fromJson(reader: JsonReader): RalvoTroDetailPayload.ServiceAssuranceDesc.Content {
        var title: String? = null
        var content: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For example, reading {"content":"c"} leaves title null and returns Content(null,
                // "c").
                0 -> title = stringAdapter.fromJson(reader)
                1 -> content = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unrecognised keys are skipped name first and then value, because selectName
                    // does not consume the name when it returns -1.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RalvoTroDetailPayload.ServiceAssuranceDesc.Content(title, content)
    }

    override fun toJson(writer: JsonWriter, value_: RalvoTroDetailPayload.ServiceAssuranceDesc.Content?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        // A null field is handed to the adapter as null, and whether the key is emitted then
        // depends on the writer's serializeNulls setting.
        stringAdapter.toJson(writer, value_.title)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
