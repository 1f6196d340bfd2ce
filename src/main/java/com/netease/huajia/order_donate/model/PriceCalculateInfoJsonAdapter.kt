/*
 * Converts PriceCalculateInfo to and from a JSON object with snake_case keys, using Moshi. The
 * adapters for each value type are built once from the shared Moshi instance and reused across
 * calls. fromJson walks the object once, matching each key by its index in options, and collects
 * values into locals before building the result. It throws if any of the five required cent
 * amounts is null or absent, while the pay type, original fee and the two tag strings may be
 * missing. toJson writes the same nine keys.
 */
package com.netease.huajia.order_donate.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.order.file.PayType

class PriceCalculateInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PriceCalculateInfo>() {
    /**
     * selectName returns a position in this list, so the order must match the when branches in
     * fromJson; for example "pay_price" is index 4 and fills buyerPayCents, and any key not listed
     * gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("artist_service_fee",
            "service_fee", "real_result_price", "result_price", "pay_price",
            "service_fee_option", "original_service_fee", "fee_tag", "fee_tag_desc")

    /**
     * One adapter is shared by all five required amounts, not only the property named here; the
     * name string only labels that property in Moshi error messages.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "sellerServiceFeeCents")

    /**
     * Declared nullable, so a null service_fee_option yields null instead of failing.
     */
    private val serviceFeeTypeAdapter: JsonAdapter<PayType?> =
            moshi.adapter(PayType::class.java, emptySet(), "serviceFeeType")

    /**
     * javaObjectType asks for the boxed Long adapter, which accepts JSON null and returns null,
     * unlike the primitive adapter above.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(),
            "serviceFeeBeforeBigAmountDiscountCents")

    /**
     * Shared by both fee_tag and fee_tag_desc; either may be null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "bigAmountServiceFeeDesc")

    /**
     * The 40 is only the builder's starting capacity; the label names the model for debugging
     * output.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("PriceCalculateInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): PriceCalculateInfo {
        // All locals start null, so after the loop null on a required field means its key never
        // appeared; an explicit JSON null for those is rejected inside the loop instead.
        var sellerServiceFeeCents: Long? = null
        var buyerServiceFeeCents: Long? = null
        var sellerSalaryCentsWithoutFee: Long? = null
        var sellerSalaryCentsWithFee: Long? = null
        var buyerPayCents: Long? = null
        var serviceFeeType: PayType? = null
        var serviceFeeBeforeBigAmountDiscountCents: Long? = null
        var bigAmountServiceFeeDesc: String? = null
        var bigAmountServiceFeeTip: String? = null
        reader.beginObject()
        // If a key repeats, the later value overwrites the earlier one, since each branch simply
        // reassigns.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be consumed, or the next hasNext and
                    // selectName would read from the wrong position.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sellerServiceFeeCents = longAdapter.fromJson(reader)
                    // Rejects an explicit null for a required amount with an error naming both the
                    // property and the JSON key.
                    if (sellerServiceFeeCents == null) {
                        throw Util.unexpectedNull("sellerServiceFeeCents", "artist_service_fee", reader)
                    }
                }
                1 -> {
                    buyerServiceFeeCents = longAdapter.fromJson(reader)
                    if (buyerServiceFeeCents == null) {
                        throw Util.unexpectedNull("buyerServiceFeeCents", "service_fee", reader)
                    }
                }
                2 -> {
                    sellerSalaryCentsWithoutFee = longAdapter.fromJson(reader)
                    if (sellerSalaryCentsWithoutFee == null) {
                        throw Util.unexpectedNull("sellerSalaryCentsWithoutFee", "real_result_price",
                                reader)
                    }
                }
                3 -> {
                    sellerSalaryCentsWithFee = longAdapter.fromJson(reader)
                    if (sellerSalaryCentsWithFee == null) {
                        throw Util.unexpectedNull("sellerSalaryCentsWithFee", "result_price", reader)
                    }
                }
                4 -> {
                    buyerPayCents = longAdapter.fromJson(reader)
                    if (buyerPayCents == null) {
                        throw Util.unexpectedNull("buyerPayCents", "pay_price", reader)
                    }
                }
                5 -> {
                    serviceFeeType = serviceFeeTypeAdapter.fromJson(reader)
                }
                6 -> {
                    serviceFeeBeforeBigAmountDiscountCents =
                            nullableLongAdapter.fromJson(reader)
                }
                7 -> {
                    bigAmountServiceFeeDesc = stringAdapter.fromJson(reader)
                }
                8 -> {
                    bigAmountServiceFeeTip = stringAdapter.fromJson(reader)
                }
            }
        }
        // Consumes the closing brace so the reader is left after this object for the caller.
        reader.endObject()
        // The elvis checks run in argument order, so an object holding only pay_price fails on
        // artist_service_fee first.
        return PriceCalculateInfo(
            sellerServiceFeeCents = sellerServiceFeeCents ?: throw Util.missingProperty("sellerServiceFeeCents",
                    "artist_service_fee", reader),
            buyerServiceFeeCents = buyerServiceFeeCents ?: throw Util.missingProperty("buyerServiceFeeCents",
                    "service_fee", reader),
            sellerSalaryCentsWithoutFee = sellerSalaryCentsWithoutFee ?:
            throw Util.missingProperty("sellerSalaryCentsWithoutFee", "real_result_price", reader),
            sellerSalaryCentsWithFee = sellerSalaryCentsWithFee ?:
            throw Util.missingProperty("sellerSalaryCentsWithFee", "result_price", reader),
            buyerPayCents = buyerPayCents ?:
            throw Util.missingProperty("buyerPayCents", "pay_price", reader),
            serviceFeeType = serviceFeeType,
            serviceFeeBeforeBigAmountDiscountCents = serviceFeeBeforeBigAmountDiscountCents,
            bigAmountServiceFeeDesc = bigAmountServiceFeeDesc,
            bigAmountServiceFeeTip = bigAmountServiceFeeTip,
        )
    }

    /**
     * A null value is refused; callers that need null output must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: PriceCalculateInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each key written here is one fromJson reads back into the same property.
        writer.beginObject()
        writer.name("artist_service_fee")
        longAdapter.toJson(writer, value_.sellerServiceFeeCents)
        writer.name("service_fee")
        longAdapter.toJson(writer, value_.buyerServiceFeeCents)
        writer.name("real_result_price")
        longAdapter.toJson(writer, value_.sellerSalaryCentsWithoutFee)
        writer.name("result_price")
        longAdapter.toJson(writer, value_.sellerSalaryCentsWithFee)
        writer.name("pay_price")
        longAdapter.toJson(writer, value_.buyerPayCents)
        writer.name("service_fee_option")
        serviceFeeTypeAdapter.toJson(writer, value_.serviceFeeType)
        writer.name("original_service_fee")
        nullableLongAdapter.toJson(writer, value_.serviceFeeBeforeBigAmountDiscountCents)
        writer.name("fee_tag")
        stringAdapter.toJson(writer, value_.bigAmountServiceFeeDesc)
        writer.name("fee_tag_desc")
        stringAdapter.toJson(writer, value_.bigAmountServiceFeeTip)
        writer.endObject()
    }
}
