/*
 * Converts ProductZonesForListing to and from a JSON object with a single required string "id".
 * fromJson skips unknown names and fails if id is null or missing. toJson writes the id back under
 * the same key.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductZonesForListingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductZonesForListing>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): ProductZonesForListing {
        reader.beginObject()
        // Null here means "id" has not been read yet. The check after the loop turns that into a
        // missing-property error.
        var id: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null for "id" fails at once with unexpectedNull, separately
                // from an absent key. If "id" appears twice, the later value wins.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
            }
        }
        reader.endObject()
        return ProductZonesForListing(
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ProductZonesForListing?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ProductZonesForListing").append(')')
    }
}
