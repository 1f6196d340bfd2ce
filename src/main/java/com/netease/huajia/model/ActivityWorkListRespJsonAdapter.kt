/*
 * Reads and writes ActivityWorkListResp as a JSON object with the keys count, works and msg.
 * fromJson collects the values in any order and requires count and works to be present and
 * non-null, while msg stays null when absent. toJson writes all three keys in that same order.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ActivityWorkListRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ActivityWorkListResp>() {
    /**
     * The position of each name is the branch number in fromJson's when.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "works", "msg")
    private val countAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "count")
    /**
     * Each element is converted by whatever adapter Moshi supplies for Artwork.
     */
    private val artworksAdapter: JsonAdapter<List<Artwork>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Artwork::class.java),
            emptySet(), "artworks"
        )

    private val msgAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msg")
    override fun fromJson(reader: JsonReader): ActivityWorkListResp {
        var count: Int? = null
        var artworks: List<Artwork>? = null
        var msg: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both the name and the value keeps the reader positioned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    count = countAdapter.fromJson(reader)
                    if (count == null) {
                        // A JSON null fails here, while a key that never appears fails after the
                        // loop.
                        throw Util.unexpectedNull("count", "count", reader)
                    }
                }

                1 -> {
                    artworks = artworksAdapter.fromJson(reader)
                    if (artworks == null) {
                        throw Util.unexpectedNull("artworks", "works", reader)
                    }
                }

                // Optional, so no null check follows.
                2 -> msg = msgAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Throws here if "count" never appeared.
        if (count == null) {
            throw Util.missingProperty("count", "count", reader)
        }
        if (artworks == null) {
            throw Util.missingProperty("artworks", "works", reader)
        }
        return ActivityWorkListResp(
            count = count,
            artworks = artworks,
            msg = msg,
        )
    }

    /**
     * A null value_ is rejected; the keys are written in the order fromJson's options list them.
     */
    override fun toJson(writer: JsonWriter, value_: ActivityWorkListResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        countAdapter.toJson(writer, value_.count)
        writer.name("works")
        artworksAdapter.toJson(writer, value_.artworks)
        writer.name("msg")
        msgAdapter.toJson(writer, value_.msg)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ActivityWorkListResp)"
    }
}
