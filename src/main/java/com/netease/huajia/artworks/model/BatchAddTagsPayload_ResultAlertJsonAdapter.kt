/*
 * Reads and writes BatchAddTagsPayload.ResultAlert as a JSON object with the string keys title and
 * content, both required. fromJson matches names against a fixed option list, reads each value
 * through one shared String adapter and skips unknown keys. It checks that both keys were set only
 * after the closing brace. toJson writes title, then content.
 */
package com.netease.huajia.artworks.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BatchAddTagsPayload_ResultAlertJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BatchAddTagsPayload.ResultAlert>() {
    /**
     * Index 0 is title and index 1 is content, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "content")

    /**
     * One adapter serves both fields, since both are String.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "title")

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("BatchAddTagsPayload.ResultAlert").append(')')
    }

    override fun fromJson(reader: JsonReader): BatchAddTagsPayload.ResultAlert {
        var _title: String? = null
        var _content: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null is rejected immediately rather than treated as a missing
                    // key.
                    _title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                }
                1 -> {
                    _content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // title is checked before content, so an object with neither key fails naming title.
        return BatchAddTagsPayload.ResultAlert(
            title = _title ?: throw Util.missingProperty("title", "title", reader),
            content = _content ?: throw Util.missingProperty("content", "content", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: BatchAddTagsPayload.ResultAlert?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.endObject()
    }
}
