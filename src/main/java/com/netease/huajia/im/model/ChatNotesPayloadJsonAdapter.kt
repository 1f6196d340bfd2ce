/*
 * Maps ChatNotesPayload to a JSON object that holds only "note_list", an array of ChatNote. The
 * list adapter obtained from Moshi decodes each element, so a bad element fails inside that
 * element's adapter. This adapter itself checks only that the list is present and non-null, and it
 * skips every other key.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class ChatNotesPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatNotesPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("note_list")

    private val listOfChatNoteAdapter: JsonAdapter<List<ChatNote>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ChatNote::class.java),
            emptySet(), "imNotes")

    override fun fromJson(reader: JsonReader): ChatNotesPayload {
        var imNotes: List<ChatNote>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> imNotes = listOfChatNoteAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imNotes", "note_list", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty array gives an empty list, which is accepted; only an absent key or a null
        // value throws.
        return ChatNotesPayload(
            imNotes = imNotes ?: throw Util.missingProperty("imNotes", "note_list", reader)
        )
    }

    /**
     * A null payload throws here; callers that need null support wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ChatNotesPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("note_list")
        listOfChatNoteAdapter.toJson(writer, value_.imNotes)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ChatNotesPayload").append(')')
    }
}
