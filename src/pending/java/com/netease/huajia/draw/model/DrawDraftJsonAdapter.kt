/*
 * Converts DrawDraft to and from a JSON object with the keys "id" and "name", both required
 * non-null strings, read and written through one shared String adapter. Unknown keys are skipped
 * on read, and toJson always writes id before name.
 */
package com.netease.huajia.draw.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DrawDraftJsonAdapter(moshi: Moshi) : JsonAdapter<DrawDraft>() {
    private val options = JsonReader.Options.of(
        "id", "name"
    )

    private val stringAdapter =
        moshi.adapter<String>(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): DrawDraft {
        var id: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both calls are needed because selectName returns -1 without consuming the
                    // unmatched name; in {"id":"7","extra":true,"name":"n"} the extra entry is
                    // skipped whole.
                    reader.skipName()
                    reader.skipValue()
                }

                // If "id" appears twice, the last value wins. A JSON null throws at once, naming
                // both the property and its JSON key.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id", reader
                )

                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "name", reader
                )
            }
        }
        reader.endObject()
        // Absence is only checked after endObject, so {"name":"n"} is read fully and then fails on
        // id.
        return DrawDraft(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, draft: DrawDraft?) {
        if (draft == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, draft.id)
        writer.name("name")
        stringAdapter.toJson(writer, draft.name)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DrawDraft)"
    }
}
