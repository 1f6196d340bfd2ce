/*
 * Converts SubCommentsPayload to and from JSON with Moshi. No parameter has a default, so fromJson
 * never needs reflection and calls the constructor directly once the object is read. toJson writes
 * all three keys through the same delegate adapters.
 */
package com.netease.huajia.feed_detail.model.comment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SubCommentsPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubCommentsPayload>() {
    /**
     * selectName returns indices in this order: 0 for comments, 1 for total, 2 for has_more.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("comments", "total",
        "has_more")

    private val nullableListOfFeedCommentAdapter: JsonAdapter<List<FeedComment>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FeedComment::class.java),
        emptySet(), "comments")

    /**
     * The boxed Integer type lets a JSON null for total arrive as Kotlin null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "total")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "hasMore")

    override fun fromJson(reader: JsonReader): SubCommentsPayload {
        var comments: List<FeedComment>? = null
        var total: Int? = null
        // Null marks has_more as unseen, and the constructor call turns that into a
        // missingProperty error.
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> comments = nullableListOfFeedCommentAdapter.fromJson(reader)
                1 -> total = nullableIntAdapter.fromJson(reader)
                // A JSON null for has_more fails at once, while comments and total accept null.
                2 -> hasMore = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"total":3,"has_more":false} yields comments null, total 3 and hasMore
        // false.
        return SubCommentsPayload(
            comments = comments,
            total = total,
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubCommentsPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("comments")
        nullableListOfFeedCommentAdapter.toJson(writer, value_.comments)
        writer.name("total")
        nullableIntAdapter.toJson(writer, value_.total)
        writer.name("has_more")
        booleanAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("SubCommentsPayload").append(')')
    }
}
