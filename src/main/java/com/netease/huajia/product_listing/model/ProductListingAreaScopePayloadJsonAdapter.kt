/*
 * Converts a ProductListingAreaScopePayload to and from a JSON object whose only recognized key is
 * "goods_create", which holds a list of ProductListingAreaScopeOption. When reading, the adapter
 * walks the object's names and passes the "goods_create" value to a list adapter obtained from
 * Moshi. Any other name is skipped along with its value. When writing, it emits that one key, and
 * a null payload throws instead of being written.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProductListingAreaScopePayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductListingAreaScopePayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("goods_create")

    private val scopeOptionsAdapter:
            JsonAdapter<List<ProductListingAreaScopeOption>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ProductListingAreaScopeOption::class.java,
            ),
            emptySet(),
            "scopeOptions",
        )

    override fun fromJson(reader: JsonReader): ProductListingAreaScopePayload {
        reader.beginObject()
        // This stays null when "goods_create" never appears, and is passed on that way, so an
        // absent key raises no missing-property error.
        var scopeOptions: List<ProductListingAreaScopeOption>? = null
        while (reader.hasNext()) {
            // selectName returns the name's index in options, so 0 means "goods_create". Any name
            // not in options returns -1.
            when (reader.selectName(options)) {
                // Unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> scopeOptions = scopeOptionsAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ProductListingAreaScopePayload(
            scopeOptions = scopeOptions,
        )
    }

    override fun toJson(writer: JsonWriter, value: ProductListingAreaScopePayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_create")
        // The list is written under the same "goods_create" key that fromJson reads, so output can
        // be read back by this adapter.
        scopeOptionsAdapter.toJson(writer, value.scopeOptions)
        writer.endObject()
    }

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("ProductListingAreaScopePayload").append(')')
    }
}
