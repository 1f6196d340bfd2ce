/*
 * Converts a CalculateRefundPricePayload to and from a JSON object whose only recognized key,
 * "abort", holds the refund price. The nested object is read and written by a Moshi adapter for
 * RefundPrice. Reading skips every other key and fails if "abort" is missing or null, so a result
 * always carries a refund price.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CalculateRefundPricePayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CalculateRefundPricePayload>() {
    /**
     * selectName returns 0 only for "abort" and -1 for any other name, and the when branches below
     * depend on that index.
     */
    private val options = JsonReader.Options.of("abort")
    private val refundPriceAdapter =
        moshi.adapter<CalculateRefundPricePayload.RefundPrice>(CalculateRefundPricePayload.RefundPrice::class.java, emptySet(), "refundPrice")

    override fun fromJson(reader: JsonReader): CalculateRefundPricePayload {
        reader.beginObject()
        var refundPrice: CalculateRefundPricePayload.RefundPrice? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    refundPrice = refundPriceAdapter.fromJson(reader)
                    // An explicit JSON null here fails at once, naming the Kotlin property and the
                    // JSON key.
                    if (refundPrice == null) throw Util.unexpectedNull("refundPrice", "abort", reader)
                }

                -1 -> {
                    // Skipping both the name and its value lets extra keys pass without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object has closed without an "abort" key, so the missing value is reported here
        // instead.
        if (refundPrice == null) throw Util.missingProperty("refundPrice", "abort", reader)
        return CalculateRefundPricePayload(refundPrice)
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

    override fun toString(): String = "GeneratedJsonAdapter(${"CalculateRefundPricePayload"})"
}
