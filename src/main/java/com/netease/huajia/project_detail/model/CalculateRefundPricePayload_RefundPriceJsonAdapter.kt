/*
 * Maps the JSON refund price object to CalculateRefundPricePayload.RefundPrice and back. Amounts
 * are Long cent values and rates are Strings. fromJson stores each key's value in a nullable
 * local, matched by its index in options. After the object closes, it checks the five required
 * fields: result_price, refund_pay_price, real_result_price, pay_rate and refund_service_fee.
 * artist_pay_rate, refund_artist_service_fee and wanted_artist_service_fee may be absent or null.
 * toJson writes all eight keys in one fixed order, with each value going through the same adapter
 * used to read it.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CalculateRefundPricePayload_RefundPriceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CalculateRefundPricePayload.RefundPrice>() {
    /**
     * Each name's position is the index selectName returns, so reordering this list without
     * changing the when branches would put values into the wrong fields. For example, "pay_rate"
     * is index 6.
     */
    private val options = JsonReader.Options.of("result_price", "refund_pay_price",
        "real_result_price", "artist_pay_rate", "refund_artist_service_fee",
        "wanted_artist_service_fee", "pay_rate", "refund_service_fee")
    /**
     * Requests the primitive Long type. It is shared by the four required amounts: result_price,
     * refund_pay_price, real_result_price and refund_service_fee.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "resultPriceCents")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
        "sellerServiceFeePercent")
    /**
     * Requests the boxed Long type. Only the two optional fee fields use it, and their values are
     * stored without a null check.
     */
    private val nullableLongAdapter =
        moshi.adapter<Long>(Long::class.javaObjectType, emptySet(), "sellerRefundServiceFeeCents")
    /**
     * Requests String just as stringAdapter does, but it is used only for the required "pay_rate"
     * key.
     */
    private val buyerServiceFeePercentAdapter = moshi.adapter<String>(String::class.java, emptySet(),
        "buyerServiceFeePercent")

    override fun fromJson(reader: JsonReader): CalculateRefundPricePayload.RefundPrice {
        reader.beginObject()
        var resultPriceCents: Long? = null
        var refundPayPriceCents: Long? = null
        var incomeCents: Long? = null
        var sellerServiceFeePercent: String? = null
        var sellerRefundServiceFeeCents: Long? = null
        var sellerServiceFeeCents: Long? = null
        var buyerServiceFeePercent: String? = null
        var buyerRefundServiceFeeCents: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key appears more than once, each branch overwrites the local, so the last
                // value wins.
                0 -> {
                    resultPriceCents = longAdapter.fromJson(reader)
                    if (resultPriceCents == null) throw Util.unexpectedNull("resultPriceCents", "result_price", reader)
                }
                1 -> {
                    refundPayPriceCents = longAdapter.fromJson(reader)
                    if (refundPayPriceCents == null) throw Util.unexpectedNull("refundPayPriceCents", "refund_pay_price", reader)
                }
                2 -> {
                    incomeCents = longAdapter.fromJson(reader)
                    if (incomeCents == null) throw Util.unexpectedNull("incomeCents", "real_result_price", reader)
                }
                // There is no null check here, so a JSON null or an absent "artist_pay_rate"
                // leaves sellerServiceFeePercent null.
                3 -> sellerServiceFeePercent = stringAdapter.fromJson(reader)
                4 -> sellerRefundServiceFeeCents = nullableLongAdapter.fromJson(reader)
                5 -> sellerServiceFeeCents = nullableLongAdapter.fromJson(reader)
                6 -> {
                    buyerServiceFeePercent = buyerServiceFeePercentAdapter.fromJson(reader)
                    if (buyerServiceFeePercent == null) throw Util.unexpectedNull("buyerServiceFeePercent", "pay_rate", reader)
                }
                7 -> {
                    buyerRefundServiceFeeCents = longAdapter.fromJson(reader)
                    if (buyerRefundServiceFeeCents == null) throw Util.unexpectedNull("buyerRefundServiceFeeCents", "refund_service_fee", reader)
                }
                -1 -> {
                    // Unknown keys and their values are dropped, so the reader stays aligned for
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after endObject and cover only absent keys. A present key with a null
        // value has already failed inside the loop with unexpectedNull.
        if (resultPriceCents == null) throw Util.missingProperty("resultPriceCents", "result_price", reader)
        if (refundPayPriceCents == null) throw Util.missingProperty("refundPayPriceCents", "refund_pay_price", reader)
        if (incomeCents == null) throw Util.missingProperty("incomeCents", "real_result_price", reader)
        if (buyerServiceFeePercent == null) throw Util.missingProperty("buyerServiceFeePercent", "pay_rate", reader)
        if (buyerRefundServiceFeeCents == null) throw Util.missingProperty("buyerRefundServiceFeeCents", "refund_service_fee", reader)
        // Arguments are positional, so their order must match RefundPrice's constructor.
        return CalculateRefundPricePayload.RefundPrice(resultPriceCents, refundPayPriceCents, incomeCents, sellerServiceFeePercent, sellerRefundServiceFeeCents, sellerServiceFeeCents,
            buyerServiceFeePercent, buyerRefundServiceFeeCents)
    }

    override fun toJson(writer: JsonWriter, value_: CalculateRefundPricePayload.RefundPrice?) {
        if (value_ == null) {
            // Only non-null values can be written.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result_price")
        longAdapter.toJson(writer, value_.resultPriceCents)
        writer.name("refund_pay_price")
        longAdapter.toJson(writer, value_.refundPayPriceCents)
        writer.name("real_result_price")
        longAdapter.toJson(writer, value_.incomeCents)
        writer.name("artist_pay_rate")
        stringAdapter.toJson(writer, value_.sellerServiceFeePercent)
        writer.name("refund_artist_service_fee")
        nullableLongAdapter.toJson(writer, value_.sellerRefundServiceFeeCents)
        writer.name("wanted_artist_service_fee")
        nullableLongAdapter.toJson(writer, value_.sellerServiceFeeCents)
        writer.name("pay_rate")
        buyerServiceFeePercentAdapter.toJson(writer, value_.buyerServiceFeePercent)
        writer.name("refund_service_fee")
        longAdapter.toJson(writer, value_.buyerRefundServiceFeeCents)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"CalculateRefundPricePayload.RefundPrice"})"
}
