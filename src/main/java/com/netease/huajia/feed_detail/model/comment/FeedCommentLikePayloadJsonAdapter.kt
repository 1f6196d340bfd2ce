/*
 * Reads and writes the single-key like payload object, which carries a comment's like count under
 * "like_count". fromJson skips every other key and requires like_count to be present and non-null,
 * while toJson refuses a null payload and always writes that one key.
 */
package com.netease.huajia.feed_detail.model.comment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeedCommentLikePayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<FeedCommentLikePayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("like_count")

    private val likeCountAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "likeCount"
    )

    /**
     * Capacity 44 matches the result: 21 characters of "GeneratedJsonAdapter(", 22 of
     * "FeedCommentLikePayload" and the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("FeedCommentLikePayload").append(')')
    }

    override fun fromJson(reader: JsonReader): FeedCommentLikePayload {
        reader.beginObject()
        var likeCount: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A null value fails at once with unexpectedNull; an absent key is caught after
                // endObject with missingProperty.
                0 -> likeCount = likeCountAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "likeCount", "like_count", reader
                )
            }
        }
        reader.endObject()
        return FeedCommentLikePayload(
            likeCount = likeCount ?: throw Util.missingProperty(
                "likeCount",
                "like_count", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: FeedCommentLikePayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("like_count")
        likeCountAdapter.toJson(writer, value_.likeCount)
        writer.endObject()
    }
}
