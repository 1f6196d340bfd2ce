/*
 * Reads and writes the single-key wrapper object around a comment and passes the nested value to
 * the PostCommentDetail adapter from Moshi. fromJson skips unrecognised keys and rejects a null
 * comment as soon as it is read. It rejects a missing comment only after the object closes. toJson
 * emits exactly one key.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [PostCommentDetailResp].
 *
 */
public class PostCommentDetailRespJsonAdapter(moshi: Moshi) : JsonAdapter<PostCommentDetailResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("comment")

    /**
     * Resolved once at construction, and every nested read and write here goes through it; this
     * adapter catches none of its exceptions, so an error in the inner object surfaces directly to
     * the caller.
     */
    private val commentDetailAdapter: JsonAdapter<PostCommentDetail> = moshi.adapter(
        PostCommentDetail::class.java,
        emptySet(),
        "commentDetail",
    )

    override fun fromJson(reader: JsonReader): PostCommentDetailResp {
        var commentDetail: PostCommentDetail? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> commentDetail = commentDetailAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull(
                    "commentDetail",
                    "comment",
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return PostCommentDetailResp(
            commentDetail = commentDetail ?: throw Util.missingProperty(
                "commentDetail",
                "comment",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: PostCommentDetailResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("comment")
        commentDetailAdapter.toJson(writer, value_.commentDetail)

        writer.endObject()
    }

    /**
     * Capacity 43 is the 21-character prefix plus 21 for PostCommentDetailResp plus one
     * parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("PostCommentDetailResp").append(')')
    }
}
