/*
 * Converts PostSearchPayload to and from a JSON object holding one required array, post_list.
 * Decoding each UserPost is left to whatever adapter Moshi holds for that type.
 */
package com.netease.huajia.ui.search.model

import com.netease.huajia.post.model.UserPost
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PostSearchPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostSearchPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("post_list")

    /**
     * The parameterized List<UserPost> type makes Moshi build a list adapter that delegates each
     * element to the UserPost adapter.
     */
    private val listAdapter: JsonAdapter<List<UserPost>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UserPost::class.java), emptySet(),
            "postList")

    override fun fromJson(reader: JsonReader): PostSearchPayload {
        var postList: List<UserPost>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null array throws here. An empty array gives an empty list and is
                    // accepted.
                    postList = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("postList",
                            "post_list", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If post_list never appeared, missingProperty throws, so the payload never holds a null
        // list.
        return PostSearchPayload(
                postList = postList ?: throw Util.missingProperty("postList", "post_list", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PostSearchPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("post_list")
        listAdapter.toJson(writer, value_.postList)
        writer.endObject()
    }

    /**
     * 39 = 21 for "GeneratedJsonAdapter(" + 17 for "PostSearchPayload" + 1 for ")".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PostSearchPayload").append(')') }
}
