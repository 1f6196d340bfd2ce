/*
 * Reads and writes AbortReasonDetail as a JSON object with the keys "title" and "note_list". It
 * hands the string to a String adapter and the list to a List<Note> adapter, both taken from the
 * Moshi passed to the constructor. Both fields are nullable, so fromJson never fails on a missing
 * or null key and just leaves that field null.
 */
package com.netease.huajia.order_abort_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AbortReasonDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AbortReasonDetail>() {
    /**
     * selectName returns indices in this order, so 0 is title and 1 is note_list; if the names
     * here are reordered, the when branches in fromJson must be reordered to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "note_list")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Types.newParameterizedType builds the full List<Note> type, so Moshi resolves an element
     * adapter for Note instead of treating the value as a raw list.
     */
    private val notesAdapter: JsonAdapter<List<AbortReasonDetail.Note>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AbortReasonDetail.Note::class.java), emptySet(), "notes")

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("AbortReasonDetail").append(')')
        }

    /**
     * If a key repeats, its later value overwrites the earlier one, so the last occurrence wins;
     * names not in options are skipped together with their values.
     */
    override fun fromJson(reader: JsonReader): AbortReasonDetail {
        var title: String? = null
        var notes: List<AbortReasonDetail.Note>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader)
                1 -> notes = notesAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume a name it fails to match, so the name is skipped
                    // first and then its value, which leaves the reader at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AbortReasonDetail(
            title = title,
            notes = notes
        )
    }

    /**
     * Keys are always written in the fixed order title, then note_list, whatever order they were
     * read in.
     */
    override fun toJson(writer: JsonWriter, value_: AbortReasonDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("note_list")
        notesAdapter.toJson(writer, value_.notes)
        writer.endObject()
    }
}
