/*
 * Converts AgencyProjectNote to and from a JSON object with two required string keys, title and
 * content. fromJson accepts them in any order and skips other keys. It throws unexpectedNull for
 * an explicit null and missingProperty for an absent key, and toJson writes title then content.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AgencyProjectNoteJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AgencyProjectNote>() {
    /**
     * The position of each name selects the matching branch in fromJson's when.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "content")
    /**
     * One String adapter serves both title and content. The "title" argument only labels it in
     * Moshi error messages.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")
    override fun fromJson(reader: JsonReader): AgencyProjectNote {
        var title: String? = null
        var content: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        // An empty string is accepted; only null is rejected.
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }

                1 -> {
                    content = stringAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Both checks also smart-cast the locals to non-null for the constructor.
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (content == null) {
            throw Util.missingProperty("content", "content", reader)
        }
        return AgencyProjectNote(
            title = title,
            content = content,
        )
    }

    /**
     * A null value_ is rejected rather than written as JSON null; wrap the adapter with nullSafe()
     * to allow null.
     */
    override fun toJson(writer: JsonWriter, value_: AgencyProjectNote?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AgencyProjectNote)"
    }
}
