/*
 * Converts OvsApplyDetailPayload.WarmRemind, a required content string plus an optional list of
 * HighlightItem, to and from JSON. fromJson skips unknown keys and checks content twice: a null
 * value fails as it is read, and an absent key fails once the object has been closed. toJson
 * writes content and highlight every time.
 */
package com.netease.huajia.auth.model

import com.netease.huajia.auth.model.OvsApplyDetailPayload.HighlightItem
import com.netease.huajia.auth.model.OvsApplyDetailPayload.WarmRemind
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OvsApplyDetailPayload_WarmRemindJsonAdapter(moshi: Moshi) : JsonAdapter<WarmRemind>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("content", "highlight")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "content")

    /**
     * Types.newParameterizedType gives Moshi the full List<HighlightItem> type, so it resolves an
     * element adapter for HighlightItem from this same Moshi instance.
     */
    private val highlightItemListAdapter: JsonAdapter<List<HighlightItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java, HighlightItem::class.java), emptySet(), "highlight")

    override fun fromJson(reader: JsonReader): WarmRemind {
        var content: String? = null
        var highlight: List<HighlightItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                // highlight has no null check, so an absent key or a JSON null leaves it null, not
                // empty.
                1 -> highlight = highlightItemListAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WarmRemind(
            content = content ?: throw Util.missingProperty("content", "content", reader),
            highlight = highlight,
        )
    }

    override fun toJson(writer: JsonWriter, value: WarmRemind?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("highlight")
        highlightItemListAdapter.toJson(writer, value.highlight)
        writer.endObject()
    }

    /**
     * 54 is the exact length: 21 for the prefix, 32 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("OvsApplyDetailPayload.WarmRemind").append(')')
    }
}
