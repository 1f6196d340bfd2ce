/*
 * Reads and writes HomePostsPayload JSON with Moshi, mapping the posts key to postList through a
 * list adapter for UserPost. Unknown keys are skipped. A posts key that is missing or null makes
 * fromJson throw, so a parsed payload always holds a list. toJson writes only the posts key.
 */
package com.netease.huajia.home_post.model

import com.netease.huajia.post.model.UserPost
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HomePostsPayloadJsonAdapter(moshi: Moshi) :
        JsonAdapter<HomePostsPayload>() {
    /**
     * posts is the only known name, so selectName returns 0 for it and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("posts")

    private val postListAdapter: JsonAdapter<List<UserPost>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            UserPost::class.java), emptySet(), "postList")

    override fun toString(): String = StringBuilder(38)
            .append("GeneratedJsonAdapter(")
            .append("HomePostsPayload")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): HomePostsPayload {
        reader.beginObject()
        var postList: List<UserPost>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // If posts appears more than once, the last value wins.
                0 -> postList = postListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("postList", "posts", reader)
            }
        }
        reader.endObject()
        // An absent posts key throws a missing-property error that names both the Kotlin property
        // and the JSON key.
        return HomePostsPayload(
                postList = postList ?: throw Util.missingProperty("postList", "posts", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: HomePostsPayload?) {
        // Writing a null payload throws, so a nullSafe wrapper is required.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("posts")
        postListAdapter.toJson(writer, value_.postList)
        writer.endObject()
    }
}
