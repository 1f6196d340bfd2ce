/*
 * Maps Product to and from a JSON object with a required string id and an optional auction object.
 * The auction goes to whatever adapter the Moshi instance returns for Product.Auction, which
 * parses and writes its nested fields. This adapter handles only the two top-level keys, skips any
 * others, and requires id to be present and non-null.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductJsonAdapter(moshi: Moshi) : JsonAdapter<Product>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "auction"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "id"
    )
    /**
     * Nullable adapter type: a missing or null auction gives a Product whose auction is null.
     */
    private val auctionAdapter: JsonAdapter<Product.Auction?> = moshi.adapter<Product.Auction?>(
        Product.Auction::class.java,
        emptySet(),
        "auction"
    )

    /**
     * 29 is the exact result length: 21 for the prefix, 7 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Product").append(')')
    }

    override fun fromJson(reader: JsonReader): Product {
        var id: String? = null
        var auction: Product.Auction? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    auction = auctionAdapter.fromJson(reader)
                }

            }
        }
        reader.endObject()
        // For example, {"auction":null} parses the auction as null and then fails here because id
        // never appeared.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        return Product(
            id = id,
            auction = auction
        )
    }

    /**
     * @param writer the JSON writer to encode [value] into.
     * @param value [Product] value to serialize.
     * @throws IOException if the value cannot be encoded by the writer.
     */
    override fun toJson(writer: JsonWriter, value: Product?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            stringAdapter.toJson(writer, value.id)
            // auction is always named; a null auction is written or dropped according to the
            // writer's serializeNulls setting.
            writer.name("auction")
            auctionAdapter.toJson(writer, value.auction)
            writer.endObject()
        }
    }
}
