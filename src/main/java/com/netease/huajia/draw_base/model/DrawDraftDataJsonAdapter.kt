/*
 * Converts DrawDraftData to and from a JSON object whose only recognized key is draw_draft_list,
 * delegating its elements to Moshi's adapter for a List of DrawDraft.
 */
package com.netease.huajia.draw_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DrawDraftDataJsonAdapter(moshi: Moshi) : JsonAdapter<DrawDraftData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("draw_draft_list")

    /**
     * Requesting the parameterized List type makes Moshi supply an adapter that reads and writes
     * each element as a DrawDraft.
     */
    private val listAdapter: JsonAdapter<List<DrawDraft>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, DrawDraft::class.java),
        emptySet(),
        "drawDraftList"
    )

    override fun fromJson(reader: JsonReader): DrawDraftData {
        var list: List<DrawDraft>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws while an empty array gives an empty list; a repeated key
                // keeps the last list.
                0 -> list = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("drawDraftList", "draw_draft_list", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key throws rather than defaulting to an empty list.
        return DrawDraftData(
            drawDraftList = list ?: throw Util.missingProperty("drawDraftList", "draw_draft_list", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DrawDraftData?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("draw_draft_list")
        listAdapter.toJson(writer, value.drawDraftList)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DrawDraftData)"
    }
}
