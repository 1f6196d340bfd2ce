/*
 * Converts CollectionInfo to and from a JSON object with the goods_count and artist_count keys.
 * fromJson matches keys by their index in options, fills one nullable local per property and skips
 * unknown keys. It builds the object only when both counts were present and non-null. toJson
 * writes both counts back under the same keys.
 */
package com.netease.huajia.home_mine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CollectionInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CollectionInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("goods_count", "artist_count")

    /**
     * One primitive int adapter serves both counts, since each is a non-null Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "productCount")

    override fun toString(): String = "GeneratedJsonAdapter(" + "CollectionInfo" + ")"

    override fun fromJson(reader: JsonReader): CollectionInfo {
        var productCount: Int? = null
        var artistCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    productCount = intAdapter.fromJson(reader)
                    // An explicit JSON null fails at once with unexpectedNull, which names the
                    // property and the key, rather than being treated as an absent key.
                    if (productCount == null) {
                        throw Util.unexpectedNull("productCount", "goods_count", reader)
                    }
                }
                1 -> {
                    artistCount = intAdapter.fromJson(reader)
                    if (artistCount == null) {
                        throw Util.unexpectedNull("artistCount", "artist_count", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key missing from the object is reported here by missingProperty, after endObject. For
        // example, input holding only goods_count fails on artistCount.
        return CollectionInfo(
            productCount = productCount ?: throw Util.missingProperty("productCount", "goods_count",
                    reader),
            artistCount = artistCount ?: throw Util.missingProperty("artistCount", "artist_count",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CollectionInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_count")
        intAdapter.toJson(writer, value.productCount)
        writer.name("artist_count")
        intAdapter.toJson(writer, value.artistCount)
        writer.endObject()
    }
}
