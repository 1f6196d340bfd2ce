/*
 * Reads and writes PostDetailPayload as a JSON object with one post field, handing the post value
 * itself to Moshi's UserPost adapter. Reading tolerates unknown keys but rejects a null or absent
 * post.
 */
package com.netease.huajia.ui.post

import com.netease.huajia.post.model.UserPost
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class PostDetailPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PostDetailPayload>() {
    /**
     * selectName returns 0 for post and -1 for any other key.
     */
    private val options = JsonReader.Options.of("post")

    private val postAdapter: JsonAdapter<UserPost> = moshi.adapter(
        UserPost::class.java,
        emptySet(),
        "post"
    )

    override fun fromJson(reader: JsonReader): PostDetailPayload {
        var post: UserPost? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated post key overwrites the earlier value, and an explicit null throws
                // instead of being stored.
                0 -> post = postAdapter.fromJson(reader) ?: throw Util.unexpectedNull("post", "post", reader)
                -1 -> {
                    // Unknown keys are consumed name and value together so the reader stays
                    // positioned on the next entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PostDetailPayload(
            post = post ?: throw Util.missingProperty("post", "post", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: PostDetailPayload?) {
        // A null payload is rejected outright; callers needing null output must wrap the adapter
        // with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("post")
        postAdapter.toJson(writer, value.post)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PostDetailPayload").append(')')
    }
}
