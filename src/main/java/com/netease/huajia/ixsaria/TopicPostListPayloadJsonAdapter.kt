/*
 * Moshi adapter that reads and writes TopicPostListPayload as a JSON object with the keys "count"
 * and "posts". Reading walks the object once. It matches each key against a prebuilt options
 * table, hands values to a Long adapter and a List<UserPost> adapter taken from the same Moshi
 * instance, and skips unknown keys. Both fields are required. An explicit JSON null fails at once,
 * while an absent key fails only after the object is closed.
 */
package com.netease.huajia.ixsaria

import com.netease.huajia.post.model.UserPost
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class TopicPostListPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TopicPostListPayload>() {
    /**
     * Key order here fixes the indices selectName returns: 0 is "count", 1 is "posts", and -1
     * means no match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "posts")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "count")

    private val postListAdapter: JsonAdapter<List<UserPost>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        UserPost::class.java), emptySet(), "postList")

    public override fun fromJson(reader: JsonReader): TopicPostListPayload {
        // These nullable locals record which keys were seen, and a repeated key overwrites the
        // earlier value, so the last one wins.
        var count: Long? = null
        var postList: List<UserPost>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    count = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                }
                1 -> {
                    postList = postListAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("postList", "posts", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys can only be detected here, after endObject, because keys may arrive in any
        // order.
        return TopicPostListPayload(
            count = count ?: throw Util.missingProperty("count", "count", reader),
            postList = postList ?: throw Util.missingProperty("postList", "posts", reader)
        )
    }

    /**
     * Always writes count before posts, whatever order they were read in, and a null payload
     * throws instead of becoming JSON null.
     */
    public override fun toJson(writer: JsonWriter, value_: TopicPostListPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        longAdapter.toJson(writer, value_.count)
        writer.name("posts")
        postListAdapter.toJson(writer, value_.postList)
        writer.endObject()
    }

    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("TopicPostListPayload")
        append(')')
    }
}
