/*
 * Reads and writes CollectedProductsPayload with Moshi, mapping goods_list, goods_count and
 * valid_goods_count to its three properties. fromJson collects each field by its index in options,
 * skips unknown keys, and builds the payload after the object closes. goods_list must be present
 * and non-null, while both counts may be null or missing. toJson writes the three keys in a fixed
 * order.
 */
package com.netease.huajia.collection.model

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CollectedProductsPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CollectedProductsPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "goods_list", "goods_count",
        "valid_goods_count"
    )
    private val productsAdapter: JsonAdapter<List<UserProduct>> = moshi.adapter<List<UserProduct>>(
        Types.newParameterizedType(List::class.java, UserProduct::class.java), emptySet(), "products"
    )
    /**
     * One adapter serves both counts because they share the Int? type, and the boxed class lets
     * either count be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(), "productCount"
    )

    override fun fromJson(reader: JsonReader): CollectedProductsPayload {
        var products: List<UserProduct>? = null
        var productCount: Int? = null
        var purchasableProductCount: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null list is rejected here as an unexpected null, separately from the
                // missing-key check made after endObject.
                0 -> products = productsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "products",
                    "goods_list", reader
                )

                1 -> productCount = nullableIntAdapter.fromJson(reader)
                2 -> purchasableProductCount = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Counts stay null when their keys are absent, and no default of zero is applied.
        return CollectedProductsPayload(
            products = products ?: throw Util.missingProperty("products", "goods_list", reader),
            productCount = productCount,
            purchasableProductCount = purchasableProductCount,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CollectedProductsPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_list")
        productsAdapter.toJson(writer, value_.products)
        writer.name("goods_count")
        nullableIntAdapter.toJson(writer, value_.productCount)
        writer.name("valid_goods_count")
        nullableIntAdapter.toJson(writer, value_.purchasableProductCount)
        writer.endObject()
    }

    /**
     * 46 is the exact result length: 21 characters for the prefix, 24 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString() = buildString(46) {
        append("GeneratedJsonAdapter(")
        append("CollectedProductsPayload")
        append(')')
    }
}
