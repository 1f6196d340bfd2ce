/*
 * Converts the add-comment response between JSON and AddFeedCommentPayload with Moshi. fromJson
 * walks the object once and matches each key against the options table. The "comment" value goes
 * to FeedComment's adapter and "comment_count" goes to a String adapter. Unknown keys are skipped,
 * and keys that never appear leave their field null. toJson writes both keys in a fixed order. The
 * nested adapters are fetched from the Moshi instance once, at construction, and reused for every
 * call.
 */
package com.netease.huajia.feed_detail.model.comment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.io.IOException

internal class AddFeedCommentPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddFeedCommentPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("comment", "comment_count")

    private val commentAdapter: JsonAdapter<FeedComment?> =
        moshi.adapter(FeedComment::class.java, emptySet(), "comment")

    private val commentCountAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "commentCount")

    /**
     * Capacity 43 is the exact output length: 21 chars for "GeneratedJsonAdapter(", 21 for
     * "AddFeedCommentPayload" and 1 for ')'.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("AddFeedCommentPayload").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AddFeedCommentPayload {
        var comment: FeedComment? = null
        var commentCount: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "comment" and 1 for "comment_count", which is their order in
            // options. A repeated key just overwrites the earlier value.
            when (reader.selectName(options)) {
                0 ->
                    comment = commentAdapter.fromJson(reader)

                1 ->
                    commentCount = commentCountAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AddFeedCommentPayload(
            comment = comment,
            commentCount = commentCount
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: AddFeedCommentPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("comment")
        commentAdapter.toJson(writer, value_.comment)
        writer.name("comment_count")
        commentCountAdapter.toJson(writer, value_.commentCount)
        writer.endObject()
    }
}
