/*
 * Reads and writes the outer refund-price object. fromJson scans its keys and hands the value
 * under "abort" to the RefundPrice adapter obtained from Moshi, skipping every other key. It fails
 * if that value is null or absent. toJson writes the same single key back.
 */
package com.netease.huajia.product_order_detail.net

import com.netease.huajia.product_order_detail.net.CalculateRefundPricePayload.RefundPrice
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CalculateRefundPricePayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<CalculateRefundPricePayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("abort")

    private val refundPriceAdapter: JsonAdapter<RefundPrice> = moshi.adapter(RefundPrice::class.java,
        emptySet(), "refundPrice")

    override fun fromJson(reader: JsonReader): CalculateRefundPricePayload {
        var refundPrice: RefundPrice? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws at once. A present-but-null value and a missing key
                // therefore both end in a JsonDataException, but from different checks.
                0 -> refundPrice = refundPriceAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("refundPrice", "abort", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each match overwrites refundPrice, so if "abort" appears twice the last value wins. The
        // check below fires only if no "abort" key was seen at all.
        return CalculateRefundPricePayload(
            refundPrice = refundPrice ?: throw Util.missingProperty("refundPrice", "abort",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CalculateRefundPricePayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("abort")
        refundPriceAdapter.toJson(writer, value_.refundPrice)
        writer.endObject()
    }

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("CalculateRefundPricePayload").append(')')
    }
}
