/*
 * Reads and writes FeedRelatedProductPickerResp with Moshi, mapping the JSON names "goods_list"
 * and "has_more" to products and hasMore. The constructor fetches one delegate adapter per field
 * from the given Moshi, and both fromJson and toJson pass each field's value through those
 * delegates. fromJson fills local nullable slots while scanning keys in any order. It builds the
 * data class only after the closing brace, once both slots are set.
 */
package com.netease.huajia.feed_editor.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.products.model.ProductForSeller

class FeedRelatedProductPickerRespJsonAdapter(moshi: Moshi) : JsonAdapter<FeedRelatedProductPickerResp>() {
    /**
     * The order here sets the selectName results: 0 for goods_list, 1 for has_more, and -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("goods_list", "has_more")
    private val productsAdapter: JsonAdapter<List<ProductForSeller>> = moshi.adapter(Types.newParameterizedType(List::class.java, ProductForSeller::class.java), setOf(), "products")
    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, setOf(), "hasMore")
    override fun fromJson(reader: JsonReader): FeedRelatedProductPickerResp {
        var products: List<ProductForSeller>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null in either field throws at once instead of leaving the slot empty,
                // and a repeated key overwrites the earlier value.
                0 -> products = productsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products", "goods_list", reader)
                1 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name keeps the reader positioned on the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key never seen leaves its slot null, which throws missingProperty; for example,
        // {"goods_list":[]} fails on hasMore.
        return FeedRelatedProductPickerResp(
            products = products ?: throw Util.missingProperty("products", "goods_list", reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FeedRelatedProductPickerResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_list")
        productsAdapter.toJson(writer, value_.products)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("FeedRelatedProductPickerResp").append(')')
    }
}
