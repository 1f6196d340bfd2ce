/*
 * Reads and writes a CommunityMessageListPayload.PriceListItem as a JSON object with the keys id,
 * min_price, max_price, title and images. fromJson collects each recognised key into a local
 * through a delegate adapter and skips anything else. After the object closes, it requires id,
 * min_price, max_price and title before building the item, while images stays optional. toJson
 * writes all five keys in the same order under the same names, so its output reads back through
 * fromJson.
 */
package com.netease.huajia.home_follow.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommunityMessageListPayload_PriceListItemJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommunityMessageListPayload.PriceListItem>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "min_price", "max_price", "title", "images")

    /**
     * One string delegate serves both id and title; the name passed in only labels Moshi's lookup
     * errors.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Built for the primitive long type and shared by min_price and max_price; a non-number, or a
     * number that does not fit in a long, fails inside this delegate.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "minPriceCents")

    private val nullableListOfMediaAdapter: JsonAdapter<List<Media>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(), "images")

    /**
     * Example: {"id":"a","min_price":100,"max_price":250,"title":"t"} gives minPriceCents 100,
     * maxPriceCents 250 and images null. The method never compares the two prices, so a min above
     * the max passes through unchanged.
     */
    override fun fromJson(reader: JsonReader): CommunityMessageListPayload.PriceListItem {
        var id: String? = null
        var minPriceCents: Long?
        minPriceCents = null
        var maxPriceCents: Long?
        maxPriceCents = null
        var title: String? = null
        var images: List<Media>? =
            null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index order follows the options list: 0 id, 1 min_price, 2 max_price, 3 title, 4
            // images.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped name and value together, keeping the reader aligned
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    // A null from the delegate for a present key becomes a JsonDataException that
                    // names both the property id and the JSON key.
                    if (id == null) {
                        throw Util.unexpectedNull(
                            "id",
                            "id",
                            reader
                        )
                    }
                }

                1 -> {
                    minPriceCents = this.longAdapter.fromJson(reader)
                    if (minPriceCents == null) {
                        throw Util.unexpectedNull(
                            "minPriceCents",
                            "min_price",
                            reader
                        )
                    }
                }

                2 -> {
                    maxPriceCents = this.longAdapter.fromJson(reader)
                    if (maxPriceCents == null) {
                        throw Util.unexpectedNull(
                            "maxPriceCents",
                            "max_price",
                            reader
                        )
                    }
                }

                3 -> {
                    title = this.stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull(
                            "title",
                            "title",
                            reader
                        )
                    }
                }

                4 -> {
                    // images has no null check, so a missing key and an explicit null both end as
                    // null; a repeated key keeps the last value.
                    images = this.nullableListOfMediaAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Each required field is checked only once the object is closed. The first one missing, in
        // the order id, min_price, max_price, title, is the one reported.
        if (id == null) {
            throw Util.missingProperty(
                "id",
                "id",
                reader
            )
        }
        if (minPriceCents == null) {
            throw Util.missingProperty(
                "minPriceCents",
                "min_price",
                reader
            )
        }
        if (maxPriceCents == null) {
            throw Util.missingProperty(
                "maxPriceCents",
                "max_price",
                reader
            )
        }
        if (title == null) {
            throw Util.missingProperty(
                "title",
                "title",
                reader
            )
        }
        return CommunityMessageListPayload.PriceListItem(
            id,
            minPriceCents,
            maxPriceCents,
            title,
            images
        )
    }

    /**
     * Throws for a null item rather than writing null; wrapping the adapter with nullSafe() is how
     * a nullable item is written.
     */
    override fun toJson(writer: JsonWriter, value: CommunityMessageListPayload.PriceListItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(
            writer,
            value.id
        )
        writer.name("min_price")
        // The primitive prices are boxed to match the Long-typed delegate.
        this.longAdapter.toJson(
            writer,
            java.lang.Long.valueOf(value.minPriceCents)
        )
        writer.name("max_price")
        this.longAdapter.toJson(
            writer,
            java.lang.Long.valueOf(value.maxPriceCents)
        )
        writer.name("title")
        this.stringAdapter.toJson(
            writer,
            value.title
        )
        writer.name("images")
        this.nullableListOfMediaAdapter.toJson(
            writer,
            value.images
        )
        writer.endObject()
    }

    override fun toString(): String {
        val sb: StringBuilder = StringBuilder(63)
        sb.append("GeneratedJsonAdapter(").append("CommunityMessageListPayload.PriceListItem")
            .append(')')
        return sb.toString()
    }
}
