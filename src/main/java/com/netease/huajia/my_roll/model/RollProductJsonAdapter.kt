/*
 * Reads and writes RollProduct with Moshi. The goods key is required and must not be null,
 * roll_activity may be absent, and any other key is skipped. Nested values go to the
 * ProductForBuyer adapter and to the RollBase adapter, both obtained from the same Moshi instance.
 */
package com.netease.huajia.my_roll.model

import com.netease.huajia.products.model.ProductForBuyer
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RollProductJsonAdapter(moshi: Moshi) : JsonAdapter<RollProduct>() {
    private val options = JsonReader.Options.of("goods", "roll_activity")

    private val productAdapter: JsonAdapter<ProductForBuyer> =
            moshi.adapter(ProductForBuyer::class.java, emptySet(), "product")

    private val rollAdapter: JsonAdapter<RollBase?> =
            moshi.adapter(RollBase::class.java, emptySet(), "roll")

    override fun fromJson(reader: JsonReader): RollProduct {
        reader.beginObject()
        var product: ProductForBuyer? = null
        var roll: RollBase? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> product = productAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product", "goods", reader)
                // Unlike goods, this branch has no null check, so whatever the RollBase adapter
                // returns is kept as roll.
                1 -> roll = rollAdapter.fromJson(reader)
                -1 -> {
                    // Skipping both the name and the value keeps the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only a missing goods key throws; roll stays null when roll_activity never appeared.
        return RollProduct(
                product = product ?: throw Util.missingProperty("product", "goods", reader),
                roll = roll
        )
    }

    /**
     * 33 is only the starting capacity for the label.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("RollProduct").append(')')
    }

    override fun toJson(writer: JsonWriter, value_: RollProduct?) {
        // A null root value is refused here, not written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("goods")
        productAdapter.toJson(writer, value_.product)
        writer.name("roll_activity")
        rollAdapter.toJson(writer, value_.roll)
        writer.endObject()
    }
}
