/*
 * Reads and writes SearchProductPayload as a JSON object with the single key "goods_list". The
 * list goes through a List<UserProduct> adapter built once from Moshi, and unknown keys are
 * skipped.
 */
package com.netease.huajia.search_picture.model

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SearchProductPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchProductPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("goods_list")

    /**
     * The parameterized type carries the UserProduct element type so that Moshi can pick the
     * element adapter.
     */
    private val productsAdapter: JsonAdapter<List<UserProduct>> = moshi.adapter(Types.newParameterizedType(List::class.java, UserProduct::class.java), emptySet(), "products")

    override fun fromJson(reader: JsonReader): SearchProductPayload {
        var products: List<UserProduct>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "goods_list" is missing, products stays null.
                0 -> products = productsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SearchProductPayload(products)
    }

    /**
     * Throws on a null payload; a caller needing nullable output must wrap this adapter with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: SearchProductPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_list")
        productsAdapter.toJson(writer, value_.products)
        writer.endObject()
    }

    /**
     * 42 is the length of "GeneratedJsonAdapter(SearchProductPayload)": 21 + 20 + 1.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("SearchProductPayload")
                .append(')')
    }
}
