/*
 * Reads and writes ProductSearchPayloads with Moshi, passing the goods_list array to a
 * List<UserProduct> adapter looked up once, at construction. Reading skips unknown keys and
 * requires goods_list to be present and non-null. Writing emits only that key.
 */
package com.netease.huajia.search.model

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductSearchPayloadsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductSearchPayloads>() {

    private val options: JsonReader.Options = JsonReader.Options.of("goods_list")

    /**
     * Built from a parameterized List<UserProduct> type, so each element is decoded by the
     * UserProduct adapter.
     */
    private val productListAdapter: JsonAdapter<List<UserProduct>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, UserProduct::class.java),
        emptySet(),
        "products",
    )

    override fun fromJson(reader: JsonReader): ProductSearchPayloads {
        var products: List<UserProduct>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If goods_list appears twice, the later value replaces the earlier one.
                0 -> products = productListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("products", "goods_list", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object with no goods_list key, such as {}, fails here, after the whole object has
        // already been consumed.
        return ProductSearchPayloads(
            products = products ?: throw Util.missingProperty("products", "goods_list", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ProductSearchPayloads?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_list")
        productListAdapter.toJson(writer, value.products)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ProductSearchPayloads)"
    }
}
