/*
 * Converts CommentListResp to and from a JSON object with the keys "count" and "comments". Reading
 * fills a Long and a list of comments, using a Comment list adapter resolved from the Moshi
 * instance. Both keys are required, and the object is built only after endObject; toJson writes
 * the two keys in the same order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommentListRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommentListResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("count", "comments")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
        "count")

    /**
     * The parameterized MutableList-of-Comment type asks Moshi for its collection adapter, which
     * parses each array element with the Comment adapter.
     */
    private val listAdapter: JsonAdapter<List<Comment>> = moshi.adapter<List<Comment>>(Types.newParameterizedType(
        MutableList::class.java, Comment::class.java), emptySet(), "comments")

    override fun fromJson(reader: JsonReader): CommentListResp {
        var count: Long? = null
        var comments: List<Comment>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> count = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count",
                    "count", reader)

                // An empty array is accepted and gives an empty list, but a JSON null for
                // "comments" is rejected.
                1 -> comments = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comments",
                    "comments", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The count is taken as sent and is not checked against the list size; for example,
        // {"count": 10, "comments": []} parses without error.
        return CommentListResp(
            count = count ?: throw Util.missingProperty("count", "count", reader),
            comments = comments ?: throw Util.missingProperty("comments", "comments", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CommentListResp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        this.longAdapter.toJson(writer, value.count)
        writer.name("comments")
        this.listAdapter.toJson(writer, value.comments)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CommentListResp)"
}
