/*
 * Converts DrawDraftData to and from a JSON object whose only known key, "draw_draft_list", holds
 * an array of DrawDraft objects. The array is read and written by the adapter Moshi resolves for
 * List<DrawDraft>, so each element goes through the adapter Moshi finds for DrawDraft. Other keys
 * are skipped, and the key is required and must not be null.
 */
package com.netease.huajia.draw.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DrawDraftDataJsonAdapter(moshi: Moshi) : JsonAdapter<DrawDraftData>() {
    private val options = JsonReader.Options.of("draw_draft_list")

    /**
     * The adapter is built from a parameterized type so that the element type is kept; a plain
     * List class would not carry it.
     */
    private val drawDraftListAdapter: JsonAdapter<List<DrawDraft>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DrawDraft::class.java), emptySet(), "drawDraftList")

    override fun fromJson(reader: JsonReader): DrawDraftData {
        var drawDraftList: List<DrawDraft>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An empty array gives an empty list and is accepted; only a JSON null or a
                // missing key fails.
                0 -> {
                    drawDraftList = drawDraftListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "drawDraftList", "draw_draft_list", reader
                    )
                }
            }
        }
        reader.endObject()
        // Because unknown keys are skipped, an object such as {"other":1} still reaches this point
        // and then throws, since the list was never set.
        return DrawDraftData(
            drawDraftList = drawDraftList
                ?: throw Util.missingProperty("drawDraftList", "draw_draft_list", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DrawDraftData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("draw_draft_list")
        drawDraftListAdapter.toJson(writer, value.drawDraftList)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DrawDraftData)"
    }
}
