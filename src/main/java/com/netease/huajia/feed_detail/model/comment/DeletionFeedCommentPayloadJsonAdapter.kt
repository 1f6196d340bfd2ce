/*
 * Reads and writes the delete-comment response, whose only field is the comment count as a string.
 * fromJson scans the object, keeps the value of "comment_count" and skips any other key. If that
 * key never appears the count is null, and if it repeats, the last value wins. toJson always
 * writes the single key.
 */
package com.netease.huajia.feed_detail.model.comment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.io.IOException

internal class DeletionFeedCommentPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeletionFeedCommentPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("comment_count")

    private val commentCountAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "commentCount")

    /**
     * Capacity 48 = 21 for the "GeneratedJsonAdapter(" prefix + 26 for
     * "DeletionFeedCommentPayload" + 1 for ')'.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("DeletionFeedCommentPayload").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): DeletionFeedCommentPayload {
        var commentCount: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    commentCount = commentCountAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DeletionFeedCommentPayload(commentCount = commentCount)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: DeletionFeedCommentPayload?) {
        // A null payload is refused rather than written. Callers that need to write null must use
        // the nullSafe wrapper that the message names.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("comment_count")
        commentCountAdapter.toJson(writer, value_.commentCount)
        writer.endObject()
    }
}
