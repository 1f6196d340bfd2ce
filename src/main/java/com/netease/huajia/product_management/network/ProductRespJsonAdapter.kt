/*
 * Turns ProductResp to and from a JSON object with the keys goods and extras. Each value is handed
 * to a Moshi adapter for ProductForSeller or ProductResp.Extras, fetched once in the constructor.
 * fromJson accepts the keys in any order and skips unknown ones, and it throws if either value is
 * null or missing; toJson always writes both keys.
 */
package com.netease.huajia.product_management.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import com.netease.huajia.products.model.ProductForSeller

internal class ProductRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductResp>() {
    /**
     * The order of these names fixes the indices that selectName returns, 0 for goods and 1 for
     * extras, and the when branches in fromJson depend on it.
     */
    private val options = JsonReader.Options.of("goods", "extras")
    private val productAdapter = moshi.adapter<ProductForSeller>(
        ProductForSeller::class.java,
        emptySet(),
        "product")
    private val extrasAdapter = moshi.adapter<ProductResp.Extras>(
        ProductResp.Extras::class.java,
        emptySet(),
        "extras")

    override fun fromJson(reader: JsonReader): ProductResp {
        var product: ProductForSeller? = null
        var extras: ProductResp.Extras? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // An explicit JSON null for goods throws right away instead of staying unset.
                0 -> product = productAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("product", "goods", reader)
                1 -> extras = extrasAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("extras", "extras", reader)
                -1 -> {
                    // Keys not in options return -1; both the name and its whole value are skipped
                    // so parsing moves on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after the object closes, so a key that never appeared is reported as
        // missing rather than null.
        product ?: throw Util.missingProperty("product", "goods", reader)
        extras ?: throw Util.missingProperty("extras", "extras", reader)
        return ProductResp(product, extras)
    }

    override fun toJson(writer: JsonWriter, value_: ProductResp?) {
        // A null value is rejected; wrapping the adapter with nullSafe is the way to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods")
        productAdapter.toJson(writer, value_.product)
        writer.name("extras")
        extrasAdapter.toJson(writer, value_.extras)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ProductResp)"
    }
}
