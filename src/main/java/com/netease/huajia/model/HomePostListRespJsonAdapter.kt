/*
 * Reads and writes HomePostListResp as a JSON object with one required key, posts, whose array is
 * passed to Moshi's adapter for List<Post> and stored as postList. fromJson skips every other key
 * and builds the response after the object closes. toJson writes the list back under posts.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class HomePostListRespJsonAdapter(moshi: Moshi) : JsonAdapter<HomePostListResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("posts")
    private val postListAdapter: JsonAdapter<List<Post>> = moshi.adapter(Types.newParameterizedType(List::class.java, Post::class.java), emptySet(), "postList")

    override fun fromJson(reader: JsonReader): HomePostListResp {
        var postList: List<Post>? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The error names the property postList and the JSON key posts, so both names show
                // up when a null value arrives.
                0 -> postList = postListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("postList", "posts", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // postList is still null here only if posts never appeared in the object.
        return HomePostListResp(
            postList ?: throw Util.missingProperty("postList", "posts", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: HomePostListResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("posts")
        postListAdapter.toJson(writer, value_.postList)
        writer.endObject()
    }

    /**
     * 38 is 21 characters of prefix, plus 16 for HomePostListResp, plus 1 for the closing bracket.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("HomePostListResp").append(')')
    }
}
