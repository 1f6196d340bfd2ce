/*
 * Maps ProductSearchPayloads to and from a JSON object whose single known key, "goods_list", holds
 * an array of UserProduct. Parsing of each product is handed to the list adapter obtained from
 * Moshi in the constructor, which is then reused across calls. Any other keys are skipped. An
 * explicit null fails at once, while an absent key fails only after the whole object has been
 * consumed.
 */
package com.netease.huajia.home_products.model

import com.netease.huajia.products.model.UserProduct

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductSearchPayloadsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductSearchPayloads>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "goods_list"
    )

    private val listAdapter: JsonAdapter<List<UserProduct>> =
            moshi.adapter<List<UserProduct>>(Types.newParameterizedType(List::class.java,
            UserProduct::class.java), emptySet(), "products")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ProductSearchPayloads").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductSearchPayloads {
        var products: List<UserProduct>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName yields 0 for "goods_list" and -1 for any other name; a one-entry table
            // gives no other index.
            when (reader.selectName(options)) {
                0 -> products = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products",
                        "goods_list", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProductSearchPayloads(
            products = products ?: throw Util.missingProperty("products", "goods_list",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, payloads: ProductSearchPayloads?) {
        // Null input is refused here, so callers must wrap the adapter with nullSafe().
        if (payloads == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_list")
        listAdapter.toJson(writer, payloads.products)
        writer.endObject()
    }
}
