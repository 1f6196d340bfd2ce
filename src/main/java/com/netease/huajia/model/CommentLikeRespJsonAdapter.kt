/*
 * Reads and writes CommentLikeResp as a JSON object with the keys "like_count" and "heat", using a
 * String adapter and a Long adapter. Each key is required and non-null when reading, and both keys
 * are always written.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommentLikeRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommentLikeResp>() {
    /**
     * The order here fixes the selectName indices: "like_count" is 0 and "heat" is 1, and the when
     * branches below depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("like_count", "heat")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "likeCount")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
        "heat")

    override fun fromJson(reader: JsonReader): CommentLikeResp {
        var likeCount: String? = null
        var heat: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit JSON null fails immediately with unexpectedNull. A key that never
                // appears is reported later by missingProperty, so the two cases give different
                // errors.
                0 -> likeCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "likeCount", "like_count", reader)

                1 -> heat = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("heat",
                    "heat", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields must have been seen; for example, {"heat": 3} alone fails with missing
        // likeCount.
        return CommentLikeResp(
            likeCount = likeCount ?: throw Util.missingProperty("likeCount", "like_count", reader),
            heat = heat ?: throw Util.missingProperty("heat", "heat", reader)
        )
    }

    /**
     * A null value throws instead of writing JSON null; callers who need null must use the
     * nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: CommentLikeResp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("like_count")
        this.stringAdapter.toJson(writer, value.likeCount)
        writer.name("heat")
        this.longAdapter.toJson(writer, value.heat)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CommentLikeResp)"
}
