/*
 * Converts AddCommentReplyPayload to and from a JSON object keyed by "comment", passing the nested
 * value to a CommentForAdd adapter taken from the supplied Moshi; reading collects the field into
 * a local before building the payload.
 */
package com.netease.huajia.post.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AddCommentReplyPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<AddCommentReplyPayload>() {
    /**
     * Index 0 here is the value selectName returns for "comment".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("comment")

    private val commentAdapter: JsonAdapter<CommentForAdd?> = moshi.adapter(CommentForAdd::class.java, emptySet(),
        "comment")

    override fun fromJson(reader: JsonReader): AddCommentReplyPayload {
        // Stays null when the object has no "comment" key, so the payload then carries a null
        // comment.
        var comment: CommentForAdd? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> comment = commentAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AddCommentReplyPayload(
            comment = comment
        )
    }

    override fun toJson(writer: JsonWriter, value: AddCommentReplyPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("comment")
        commentAdapter.toJson(writer, value.comment)
        writer.endObject()
    }

    /**
     * Capacity 44 matches the text built: 21 + 22 + 1 characters.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("AddCommentReplyPayload").append(')')
    }
}
