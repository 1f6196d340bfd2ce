/*
 * Converts PostLikeResp to and from JSON, reading heat, like_count and extra_info and skipping any
 * other key. No field has a default, so fromJson needs no bitmask or reflective constructor. It
 * always calls the primary constructor once the object ends.
 */
package com.netease.huajia.post.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PostLikeRespJsonAdapter(moshi: Moshi) : JsonAdapter<PostLikeResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("heat", "like_count",
            "extra_info")

    private val heatAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.javaPrimitiveType, setOf(),
            "heat")

    private val likeCountAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, setOf(),
            "likeCount")

    private val extraInfoAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, setOf(),
            "extraInfo")

    public override fun fromJson(reader: JsonReader): PostLikeResp {
        // Locals start null so a missing key can be told apart from one that was read; heat is
        // boxed for that reason.
        var heat: Long? = null
        var likeCount: String? = null
        var extraInfo: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // heat and likeCount are required: a null value throws unexpectedNull at once, and
                // an absent key throws missingProperty after the object ends.
                0 -> heat = heatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("heat",
                        "heat", reader)
                1 -> likeCount = likeCountAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("likeCount", "like_count", reader)
                // extra_info may be null or absent, and both leave null, since the constructor
                // parameter has no default.
                2 -> extraInfo = extraInfoAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: {"heat": 5, "like_count": "12"} yields heat 5, likeCount "12" and extraInfo
        // null.
        return PostLikeResp(
            heat = heat ?: throw Util.missingProperty("heat", "heat", reader),
            likeCount = likeCount ?: throw Util.missingProperty("likeCount", "like_count",
                    reader),
            extraInfo = extraInfo
        )
    }

    public override fun toJson(writer: JsonWriter, value: PostLikeResp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // All three keys are written each time, extra_info included when null, subject to the
            // writer's null handling.
            writer.beginObject()
            writer.name("heat")
            heatAdapter.toJson(writer, value.heat)
            writer.name("like_count")
            likeCountAdapter.toJson(writer, value.likeCount)
            writer.name("extra_info")
            extraInfoAdapter.toJson(writer, value.extraInfo)
            writer.endObject()
        }
    }

    public override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("PostLikeResp").append(')') }
}
