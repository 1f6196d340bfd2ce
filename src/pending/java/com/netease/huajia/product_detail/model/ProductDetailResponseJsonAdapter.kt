/*
 * Reads and writes ProductDetailResponse as a JSON object whose "goods" key holds the product and
 * whose "extras" key holds optional extras. Each value goes to an adapter for its type, obtained
 * from the Moshi instance. Reading requires "goods" to be present and non-null, lets "extras" be
 * null or missing, and skips any other key. Writing always emits both keys, goods first.
 */
package com.netease.huajia.product_detail.model

import com.netease.huajia.products.model.ProductForBuyer
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductDetailResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProductDetailResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("goods", "extras")

    private val productForBuyerAdapter: JsonAdapter<ProductForBuyer> =
            moshi.adapter(ProductForBuyer::class.java, emptySet(), "product")

    private val extrasAdapter: JsonAdapter<ProductDetailExtras?> =
            moshi.adapter(ProductDetailExtras::class.java, emptySet(), "extras")

    override fun fromJson(reader: JsonReader): ProductDetailResponse {
        var product: ProductForBuyer? = null
        var extras: ProductDetailExtras? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> product = productForBuyerAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("product", "goods", reader)
                // This branch has no null check, so a JSON null leaves extras null, and so does a
                // missing key. A later duplicate "extras" key replaces an earlier value, even when
                // the later value is null.
                1 -> extras = extrasAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProductDetailResponse(
                product = product ?: throw Util.missingProperty("product", "goods", reader),
                extras = extras
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductDetailResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods")
        productForBuyerAdapter.toJson(writer, value_.product)
        writer.name("extras")
        extrasAdapter.toJson(writer, value_.extras)
        writer.endObject()
    }

    /**
     * 43 is the length of the built string: 21 characters of prefix, 21 of type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ProductDetailResponse").append(')')
    }
}
