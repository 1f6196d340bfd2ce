/*
 * Converts PayOrderInfoPayloads.Extra to and from a JSON object with the keys "fee_tag" and
 * "fee_tag_desc", using one nullable string adapter for both. Reading skips unknown keys and
 * leaves any absent key null. It then calls the constructor directly, since neither field has a
 * default. Writing emits both keys in that order.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PayOrderInfoPayloads_ExtraJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PayOrderInfoPayloads.Extra>() {
    private val options: Options = Options.of("fee_tag", "fee_tag_desc")
  
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "bigAmountServiceFeeDesc")

  
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("PayOrderInfoPayloads.Extra").append(')')
    }
  
    override fun fromJson(reader: JsonReader): PayOrderInfoPayloads.Extra {
        var bigAmountServiceFeeDesc: String? = null
        var bigAmountServiceFeeTip: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }
            0 -> {
                // A repeated key overwrites the earlier value, and an explicit JSON null is kept
                // as null.
                bigAmountServiceFeeDesc = nullableStringAdapter.fromJson(reader)
            }
            1 -> {
                bigAmountServiceFeeTip = nullableStringAdapter.fromJson(reader)
            }
            }
        }
        reader.endObject()
        return PayOrderInfoPayloads.Extra(
            bigAmountServiceFeeDesc,
            bigAmountServiceFeeTip,
        )
    }
  
    override fun toJson(writer: JsonWriter, value_: PayOrderInfoPayloads.Extra?) {
        // Only the Extra itself must be non-null; null strings are passed on to the string
        // adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fee_tag")
        nullableStringAdapter.toJson(writer, value_.bigAmountServiceFeeDesc)
        writer.name("fee_tag_desc")
        nullableStringAdapter.toJson(writer, value_.bigAmountServiceFeeTip)
        writer.endObject()
    }
}
