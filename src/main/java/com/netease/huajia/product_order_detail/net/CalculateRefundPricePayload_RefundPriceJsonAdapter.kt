/*
 * Converts the nested refund amounts object to and from RefundPrice. fromJson walks the object
 * once, matching each key by its index in options and storing the value in a local slot. After
 * endObject it builds RefundPrice, throwing if any of the six Long amounts is absent. toJson
 * writes all ten keys in the same order. Three adapters, fetched from Moshi once in the
 * constructor, serve both directions.
 */
package com.netease.huajia.product_order_detail.net

import com.netease.huajia.product_order_detail.net.CalculateRefundPricePayload.RefundPrice
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CalculateRefundPricePayload_RefundPriceJsonAdapter(moshi: Moshi) :
    JsonAdapter<RefundPrice>() {
    /**
     * Position in this list is the index selectName returns, so the when branches 0 to 9 depend on
     * this exact order. For example, "pay_rate" is index 6 and lands in buyerServiceFeePercent.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "result_price", "refund_pay_price", "real_result_price", "artist_pay_rate",
        "refund_artist_service_fee", "wanted_artist_service_fee", "pay_rate",
        "refund_service_fee", "release_coupon_money", "coupon_order_tips")

    /**
     * Read through the primitive long type. It is shared by the six required amount keys at
     * indices 0, 1, 2, 4, 5 and 7.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "resultPriceCents")

    /**
     * One String adapter serves the three nullable text keys at indices 3, 6 and 9. No null check
     * follows its use.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "sellerServiceFeePercent")

    /**
     * Uses the boxed Long type so that release_coupon_money may decode to null, unlike the amounts
     * read through the primitive adapter.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "releaseCouponPriceCents")

    override fun fromJson(reader: JsonReader): RefundPrice {
        // Every slot starts null, so after the loop null means the key never appeared. That is
        // exactly what the missingProperty checks below test.
        var resultPriceCents: Long? = null
        var refundPayPriceCents: Long? = null
        var incomeCents: Long? = null
        var sellerServiceFeePercent: String? = null
        var sellerRefundServiceFeeCents: Long? = null
        var sellerServiceFeeCents: Long? = null
        var buyerServiceFeePercent: String? = null
        var buyerRefundServiceFeeCents: Long? = null
        var releaseCouponPriceCents: Long? = null
        var forbiddenNegotiationTip: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> resultPriceCents = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("resultPriceCents", "result_price", reader)

                1 -> refundPayPriceCents = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("refundPayPriceCents", "refund_pay_price",
                            reader)

                2 -> incomeCents = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("incomeCents", "real_result_price",
                            reader)

                // A missing or null rate stays null and is passed through unchanged.
                3 -> sellerServiceFeePercent = stringAdapter.fromJson(reader)
                4 -> sellerRefundServiceFeeCents = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("sellerRefundServiceFeeCents",
                            "refund_artist_service_fee", reader)

                5 -> sellerServiceFeeCents = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("sellerServiceFeeCents",
                            "wanted_artist_service_fee", reader)

                6 -> buyerServiceFeePercent = stringAdapter.fromJson(reader)
                7 -> buyerRefundServiceFeeCents = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("buyerRefundServiceFeeCents",
                            "refund_service_fee", reader)

                8 -> releaseCouponPriceCents = nullableLongAdapter.fromJson(reader)
                9 -> forbiddenNegotiationTip = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The required-field checks run only after the whole object has been consumed. A missing
        // key is therefore reported only after all other keys have been read.
        reader.endObject()
        // Example: a body lacking "real_result_price" reaches here with incomeCents still null. It
        // throws missingProperty naming incomeCents and real_result_price, even though every other
        // key was valid.
        return RefundPrice(
            resultPriceCents = resultPriceCents ?:
                    throw Util.missingProperty("resultPriceCents", "result_price", reader),
            refundPayPriceCents = refundPayPriceCents ?: throw
            Util.missingProperty("refundPayPriceCents", "refund_pay_price", reader),
            incomeCents = incomeCents ?:
                    throw Util.missingProperty("incomeCents", "real_result_price", reader),
            sellerServiceFeePercent = sellerServiceFeePercent,
            sellerRefundServiceFeeCents = sellerRefundServiceFeeCents ?: throw
            Util.missingProperty("sellerRefundServiceFeeCents", "refund_artist_service_fee",
                reader),
            sellerServiceFeeCents = sellerServiceFeeCents ?: throw
            Util.missingProperty("sellerServiceFeeCents", "wanted_artist_service_fee", reader),
            buyerServiceFeePercent = buyerServiceFeePercent,
            buyerRefundServiceFeeCents = buyerRefundServiceFeeCents ?: throw
            Util.missingProperty("buyerRefundServiceFeeCents", "refund_service_fee", reader),
            releaseCouponPriceCents = releaseCouponPriceCents,
            forbiddenNegotiationTip = forbiddenNegotiationTip
        )
    }

    /**
     * Writes keys in the same order as options. For the four nullable properties, a null value is
     * omitted unless the writer has serializeNulls enabled.
     */
    override fun toJson(writer: JsonWriter, value_: RefundPrice?) {
        if (value_ == null) {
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
        longAdapter.toJson(writer, value_.sellerRefundServiceFeeCents)
        writer.name("wanted_artist_service_fee")
        longAdapter.toJson(writer, value_.sellerServiceFeeCents)
        writer.name("pay_rate")
        stringAdapter.toJson(writer, value_.buyerServiceFeePercent)
        writer.name("refund_service_fee")
        longAdapter.toJson(writer, value_.buyerRefundServiceFeeCents)
        writer.name("release_coupon_money")
        nullableLongAdapter.toJson(writer, value_.releaseCouponPriceCents)
        writer.name("coupon_order_tips")
        stringAdapter.toJson(writer, value_.forbiddenNegotiationTip)
        writer.endObject()
    }

    /**
     * Gives a readable label naming the target type, for use in debugging or error output.
     */
    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("CalculateRefundPricePayload.RefundPrice")
            .append(')')

    }
}
