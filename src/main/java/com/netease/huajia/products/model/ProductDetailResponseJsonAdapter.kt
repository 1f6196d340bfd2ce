/*
 * Converts ProductDetailResponse to and from a JSON object keyed goods, extras and roll_activity.
 * fromJson reads entries in any order through one nested adapter per property and skips unknown
 * keys. It requires goods to be present and non-null before constructing the response. toJson
 * writes all three keys in a fixed order.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [ProductDetailResponse].
 */
class ProductDetailResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductDetailResponse>() {
    /**
     * Positions 0 to 2 must match the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("goods", "extras", "roll_activity")

    private val productAdapter: JsonAdapter<ProductForBuyer> =
        moshi.adapter<ProductForBuyer>(
            ProductForBuyer::class.java,
            emptySet(),
            "product",
        )

    private val extrasAdapter: JsonAdapter<ProductDetailExtras?> =
        moshi.adapter<ProductDetailExtras?>(
            ProductDetailExtras::class.java,
            emptySet(),
            "extras",
        )

    private val rollAdapter: JsonAdapter<Roll?> =
        moshi.adapter<Roll?>(
            Roll::class.java,
            emptySet(),
            "roll",
        )

    override fun fromJson(reader: JsonReader): ProductDetailResponse {
        reader.beginObject()
        // product is nullable only while reading; the checks below ensure a non-null value reaches
        // the constructor.
        var product: ProductForBuyer? = null
        var extras: ProductDetailExtras? = null
        var roll: Roll? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val v = productAdapter.fromJson(reader)
                    // An explicit "goods": null fails here at once, and the error names both the
                    // property and the JSON key.
                    if (v == null) {
                        throw Util.unexpectedNull("product", "goods", reader)
                    }
                    product = v
                }
                1 -> extras = extrasAdapter.fromJson(reader)
                2 -> roll = rollAdapter.fromJson(reader)
                -1 -> {
                    // Unmatched names are not consumed by selectName, so the name and then the
                    // value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This is reached when goods never appeared, e.g. {"extras":{}}; extras and roll may be
        // absent and then stay null.
        if (product == null) {
            throw Util.missingProperty("product", "goods", reader)
        }
        return ProductDetailResponse(
            product = product,
            extras = extras,
            roll = roll,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ProductDetailResponse?,
    ) {
        // Only non-null values are accepted here; a nullable value must go through nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods")
        productAdapter.toJson(writer, value_.product)
        writer.name("extras")
        extrasAdapter.toJson(writer, value_.extras)
        writer.name("roll_activity")
        rollAdapter.toJson(writer, value_.roll)
        writer.endObject()
    }

    /**
     * 43 = 21 for the prefix + 21 for the type name + 1 for the parenthesis, the exact output
     * length.
     */
    override fun toString(): String =
        buildString(43) {
            append("GeneratedJsonAdapter(")
                .append("ProductDetailResponse")
                .append(')')
        }
}
