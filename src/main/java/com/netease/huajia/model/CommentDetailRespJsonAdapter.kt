/*
 * Maps a JSON object with one "comment" key to CommentDetailResp and back, handing the nested
 * value to a Comment adapter taken from the Moshi instance. While reading, that key is required
 * and must not be null, and all other keys are ignored.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommentDetailRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommentDetailResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("comment")

    private val commentAdapter: JsonAdapter<Comment> = moshi.adapter<Comment>(Comment::class.java,
        emptySet(), "comment")

    override fun fromJson(reader: JsonReader): CommentDetailResp {
        var comment: Comment? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "comment" and -1 for any other key. An unknown key is
            // skipped as a name and then a value, so extra server fields do not break parsing.
            when (reader.selectName(this.options)) {
                0 -> comment = commentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comment",
                    "comment", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If no "comment" key appeared, the local is still null, and missingProperty fails only
        // after endObject has consumed the whole object.
        return CommentDetailResp(
            comment = comment ?: throw Util.missingProperty("comment", "comment", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CommentDetailResp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("comment")
        this.commentAdapter.toJson(writer, value.comment)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CommentDetailResp)"
}
