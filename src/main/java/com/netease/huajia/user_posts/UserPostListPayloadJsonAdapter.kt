/*
 * Reads and writes UserPostListPayload as a JSON object holding count and posts. fromJson loops
 * over the object's keys, sends count to a long adapter and posts to a List<UserPost> adapter,
 * both taken from Moshi when this adapter is built, and skips unknown keys. Reading throws if
 * either value is null or absent. toJson refuses a null payload and writes both keys.
 */
package com.netease.huajia.user_posts

import com.netease.huajia.post.model.UserPost

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class UserPostListPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<UserPostListPayload>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("count", "posts")

    /**
     * java.lang.Long.TYPE requests Moshi's adapter for primitive long rather than the boxed type.
     */
    private val countAdapter: JsonAdapter<Long> =
        moshi.adapter(java.lang.Long.TYPE, emptySet(), "count")

    private val postListAdapter: JsonAdapter<List<UserPost>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UserPost::class.java),
            emptySet(), "postList")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("UserPostListPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): UserPostListPayload {
        var count: Long? = null
        var postList: List<UserPost>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The indices follow the order given to options: 0 is count, 1 is posts and -1 is any
            // other key, so the keys may arrive in any order.
            when (reader.selectName(options)) {
                0 -> {
                    count = countAdapter.fromJson(reader)
                    if (count == null) {
                        throw Util.unexpectedNull("count", "count", reader)
                    }
                }
                1 -> {
                    postList = postListAdapter.fromJson(reader)
                    if (postList == null) {
                        throw Util.unexpectedNull("postList", "posts", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each property is checked separately, so {"posts":[]} fails on count even though posts
        // was read.
        return UserPostListPayload(
            count = count ?: throw Util.missingProperty("count", "count", reader),
            postList = postList ?: throw Util.missingProperty("postList", "posts", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UserPostListPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output always writes count before posts, whatever order they were read in.
        writer.beginObject()
        writer.name("count")
        countAdapter.toJson(writer, value.count)
        writer.name("posts")
        postListAdapter.toJson(writer, value.postList)
        writer.endObject()
    }
}
