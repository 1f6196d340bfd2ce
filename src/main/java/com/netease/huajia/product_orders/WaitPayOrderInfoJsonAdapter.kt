/*
 * Converts between the four-key payment JSON object and WaitPayOrderInfo with Moshi. fromJson
 * reads keys by their index in options into nullable locals, using one long delegate for the three
 * amounts and a String delegate for the rate. It then checks that every key was present before
 * calling the constructor directly; no field has a default, so there is no mask or reflection.
 * toJson writes the four keys in the same order.
 */
package com.netease.huajia.product_orders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST", "RedundantNullableReturnType")
class WaitPayOrderInfoJsonAdapter(moshi: Moshi) : JsonAdapter<WaitPayOrderInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("money",
            "result_price", "service_fee", "pay_rate")

    /**
     * Long::class.java here is the primitive long type; one delegate serves money, result_price
     * and service_fee.
     */
    private val moneyCentsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "moneyCents")

    private val payRatePercentsAdapter: JsonAdapter<String? > = moshi.adapter(String::class.java,
            emptySet(), "payRatePercents")

    /**
     * Example: {"money":100,"result_price":90,"service_fee":10,"pay_rate":"5","x":1} selects
     * indexes 0, 1, 2, 3 and -1, skips x, and returns WaitPayOrderInfo(100, 90, 10, "5"); leaving
     * out pay_rate instead throws missingProperty after endObject. A repeated key keeps its last
     * value.
     */
    public override fun fromJson(reader: JsonReader): WaitPayOrderInfo? {
        var moneyCents: Long? = null
        var productFinialPriceCents: Long? = null
        var serviceFeeCents: Long? = null
        var payRatePercents: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName first, then skipValue, so both the unknown key and its value are
                    // consumed.
                    reader.skipValue()
                }
                0 -> {
                    // Wonky, shouldn't be null.
                    moneyCents = moneyCentsAdapter.fromJson(reader)
                    if (moneyCents == null) {
                        // An explicit null fails here with the reader's path, before the absence
                        // checks after the loop.
                        throw Util.unexpectedNull("moneyCents", "money", reader)
                    }
                }
                1 -> {
                    // Wonky, shouldn't be null.
                    productFinialPriceCents = moneyCentsAdapter.fromJson(reader)
                    if (productFinialPriceCents == null) {
                        throw Util.unexpectedNull("productFinialPriceCents", "result_price",
                                reader)
                    }
                }
                2 -> {
                    // Wonky, shouldn't be null.
                    serviceFeeCents = moneyCentsAdapter.fromJson(reader)
                    if (serviceFeeCents == null) {
                        throw Util.unexpectedNull("serviceFeeCents", "service_fee", reader)
                    }
                }
                3 -> {
                    // Wonky, shouldn't be null.
                    payRatePercents = payRatePercentsAdapter.fromJson(reader)
                    if (payRatePercents == null) {
                        throw Util.unexpectedNull("payRatePercents", "pay_rate", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Absent keys surface here, after the loop; explicit nulls already failed inside it. These
        // checks also smart-cast the locals for the non-null constructor parameters.
        if (moneyCents == null) {
            throw Util.missingProperty("moneyCents", "money", reader)
        }
        if (productFinialPriceCents == null) {
            throw Util.missingProperty("productFinialPriceCents", "result_price", reader)
        }
        if (serviceFeeCents == null) {
            throw Util.missingProperty("serviceFeeCents", "service_fee", reader)
        }
        if (payRatePercents == null) {
            throw Util.missingProperty("payRatePercents", "pay_rate", reader)
        }
        return WaitPayOrderInfo(
            moneyCents = moneyCents,
            productFinialPriceCents = productFinialPriceCents,
            serviceFeeCents = serviceFeeCents,
            payRatePercents = payRatePercents
        )
    }

    /**
     * Writes all four keys in options order; a null WaitPayOrderInfo is rejected with
     * NullPointerException.
     */
    public override fun toJson(writer: JsonWriter, value: WaitPayOrderInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("money")
        this.moneyCentsAdapter.toJson(writer, value.moneyCents)
        writer.name("result_price")
        this.moneyCentsAdapter.toJson(writer, value.productFinialPriceCents)
        writer.name("service_fee")
        this.moneyCentsAdapter.toJson(writer, value.serviceFeeCents)
        writer.name("pay_rate")
        this.payRatePercentsAdapter.toJson(writer, value.payRatePercents)
        writer.endObject()
    }

    public override fun toString(): String {
        // Capacity 38 equals the result length: 21 for "GeneratedJsonAdapter(", 16 for
        // "WaitPayOrderInfo" and 1 for the closing parenthesis.
        return buildString(38) {
                append("GeneratedJsonAdapter(").append("WaitPayOrderInfo").append(')')
            }
    }
}
