/*
 * Reads and writes PostDetailResp as a JSON object with one required key, post, whose value is
 * passed to Moshi's Post adapter. fromJson skips every other key and builds the response only
 * after the object closes, and toJson writes the post back under the same key.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class PostDetailRespJsonAdapter(moshi: Moshi) : JsonAdapter<PostDetailResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("post")
    private val postAdapter: JsonAdapter<Post> = moshi.adapter(Post::class.java, emptySet(), "post")

    override fun fromJson(reader: JsonReader): PostDetailResp {
        var post: Post? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for post throws here at once, and a repeated post key keeps its last
                // value.
                0 -> post = postAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("post", "post", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // post is still null here only if the key never appeared in the object.
        return PostDetailResp(
            post ?: throw Util.missingProperty("post", "post", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PostDetailResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("post")
        postAdapter.toJson(writer, value_.post)
        writer.endObject()
    }

    /**
     * 36 is 21 characters of prefix, plus 14 for PostDetailResp, plus 1 for the closing bracket.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PostDetailResp").append(')')
    }
}
