/*
 * Maps PostCommentLikeResp to and from a two-key JSON object. fromJson matches like_count to index
 * 0 and heat to index 1, ignores other keys, and requires both to be present and non-null. toJson
 * writes like_count first, then heat.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [PostCommentLikeResp].
 *
 */
public class PostCommentLikeRespJsonAdapter(moshi: Moshi) : JsonAdapter<PostCommentLikeResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("like_count", "heat")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "likeCount",
    )

    /**
     * heat is read through Moshi's Long adapter, so the JSON value must be a whole number within
     * Long range; 12 parses, while 1.5 fails with an exception.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "heat",
    )

    /**
     * For example, {"like_count":"3","heat":9,"x":0} yields likeCount "3" and heat 9, with x
     * skipped; leaving out heat throws the missingProperty error for heat.
     */
    override fun fromJson(reader: JsonReader): PostCommentLikeResp {
        var likeCount: String? = null
        var heat: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> likeCount = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("likeCount", "like_count", reader)
                1 -> heat = longAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("heat", "heat", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return PostCommentLikeResp(
            likeCount = likeCount ?: throw Util.missingProperty(
                "likeCount",
                "like_count",
                reader
            ),
            heat = heat ?: throw Util.missingProperty("heat", "heat", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PostCommentLikeResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("like_count")
        stringAdapter.toJson(writer, value_.likeCount)

        writer.name("heat")
        longAdapter.toJson(writer, value_.heat)

        writer.endObject()
    }

    /**
     * The capacity of 41 is the 21-character prefix plus 19 for PostCommentLikeResp plus 1.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("PostCommentLikeResp").append(')')
    }
}
