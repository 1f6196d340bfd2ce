/*
 * Converts between a JSON object and ServiceFeeInfo with Moshi, mapping snake_case keys onto the
 * model's properties. fromJson walks the object's members in whatever order they arrive and
 * matches each key to an index in the options table. It hands the value to one of three shared
 * delegate adapters, skips keys it does not know, and builds the model once the object closes.
 * toJson writes the same thirteen keys in a fixed order through the same delegates. The delegates
 * are resolved once from the Moshi instance given to the constructor and reused for every call.
 */
package com.netease.huajia.product_orders.model

import app.order.file.PayType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ServiceFeeInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ServiceFeeInfo>() {
    /**
     * The position of each key here is the index that fromJson's when switches on, so a new key
     * must be appended and given a branch with the matching number; for example, "pay_price" is
     * index 3 and lands in buyerPayCents.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("artist_pay_rate",
        "artist_service_fee", "real_result_price", "pay_price", "service_fee_option",
        "release_coupon_text", "coupon_order_tips", "original_service_fee", "fee_tag",
        "fee_tag_desc", "deposit_rate", "deposit", "price")

    /**
     * A single nullable String adapter serves all six string properties; the name argument only
     * labels the lookup.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "sellerServiceFeePercent")

    /**
     * javaObjectType asks for the boxed Long so that JSON null can be held; this one adapter is
     * shared by all six cent amounts.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "sellerServiceFeeCents")

    /**
     * Turning the service_fee_option value into a PayType is left entirely to whatever adapter
     * Moshi resolves for that type.
     */
    private val payTypeAdapter: JsonAdapter<PayType?> = moshi.adapter(PayType::class.java, emptySet(),
        "serviceFeeType")

    override fun toString(): String = "GeneratedJsonAdapter(ServiceFeeInfo)"

    /**
     * Every local starts as null and every model property is nullable, so an absent key simply
     * stays null and there is no missing-property check; if a key repeats, the last value read
     * wins.
     */
    override fun fromJson(reader: JsonReader): ServiceFeeInfo {
        reader.beginObject()
        var sellerServiceFeePercent: String? = null
        var sellerServiceFeeCents: Long? = null
        var sellerActualSalaryCents: Long? = null
        var buyerPayCents: Long? = null
        var serviceFeeType: PayType? = null
        var releaseCouponDescText: String? = null
        var forbiddenNegotiationTip: String? = null
        var serviceFeeBeforeBigAmountDiscountCents: Long? = null
        var bigAmountServiceFeeDesc: String? = null
        var bigAmountServiceFeeTip: String? = null
        var auctionDepositPercentValue: String? = null
        var auctionDepositCents: Long? = null
        var productPriceCents: Long? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // On -1 selectName has not consumed the name, so both the name and its value
                    // must be skipped, or the next hasNext and selectName would read out of step.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> sellerServiceFeePercent = stringAdapter.fromJson(reader)
                1 -> sellerServiceFeeCents = longAdapter.fromJson(reader)
                2 -> sellerActualSalaryCents = longAdapter.fromJson(reader)
                3 -> buyerPayCents = longAdapter.fromJson(reader)
                4 -> serviceFeeType = payTypeAdapter.fromJson(reader)
                5 -> releaseCouponDescText = stringAdapter.fromJson(reader)
                6 -> forbiddenNegotiationTip = stringAdapter.fromJson(reader)
                7 -> serviceFeeBeforeBigAmountDiscountCents = longAdapter.fromJson(reader)
                8 -> bigAmountServiceFeeDesc = stringAdapter.fromJson(reader)
                9 -> bigAmountServiceFeeTip = stringAdapter.fromJson(reader)
                10 -> auctionDepositPercentValue = stringAdapter.fromJson(reader)
                11 -> auctionDepositCents = longAdapter.fromJson(reader)
                12 -> productPriceCents = longAdapter.fromJson(reader)
            }
        }

        // endObject consumes the closing brace and can only succeed once the loop has read every
        // member.
        reader.endObject()
        return ServiceFeeInfo(
            sellerServiceFeePercent = sellerServiceFeePercent,
            sellerServiceFeeCents = sellerServiceFeeCents,
            sellerActualSalaryCents = sellerActualSalaryCents,
            buyerPayCents = buyerPayCents,
            serviceFeeType = serviceFeeType,
            releaseCouponDescText = releaseCouponDescText,
            forbiddenNegotiationTip = forbiddenNegotiationTip,
            serviceFeeBeforeBigAmountDiscountCents = serviceFeeBeforeBigAmountDiscountCents,
            bigAmountServiceFeeDesc = bigAmountServiceFeeDesc,
            bigAmountServiceFeeTip = bigAmountServiceFeeTip,
            auctionDepositPercentValue = auctionDepositPercentValue,
            auctionDepositCents = auctionDepositCents,
            productPriceCents = productPriceCents
        )
    }

    /**
     * A null model is rejected rather than written; callers that need to write null must wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ServiceFeeInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the same order as options, though fromJson does not depend on that
        // order.
        writer.beginObject()
        writer.name("artist_pay_rate")
        stringAdapter.toJson(writer, value_.sellerServiceFeePercent)
        writer.name("artist_service_fee")
        longAdapter.toJson(writer, value_.sellerServiceFeeCents)
        writer.name("real_result_price")
        longAdapter.toJson(writer, value_.sellerActualSalaryCents)
        writer.name("pay_price")
        longAdapter.toJson(writer, value_.buyerPayCents)
        writer.name("service_fee_option")
        payTypeAdapter.toJson(writer, value_.serviceFeeType)
        writer.name("release_coupon_text")
        stringAdapter.toJson(writer, value_.releaseCouponDescText)
        writer.name("coupon_order_tips")
        stringAdapter.toJson(writer, value_.forbiddenNegotiationTip)
        writer.name("original_service_fee")
        longAdapter.toJson(writer, value_.serviceFeeBeforeBigAmountDiscountCents)
        writer.name("fee_tag")
        stringAdapter.toJson(writer, value_.bigAmountServiceFeeDesc)
        writer.name("fee_tag_desc")
        stringAdapter.toJson(writer, value_.bigAmountServiceFeeTip)
        writer.name("deposit_rate")
        stringAdapter.toJson(writer, value_.auctionDepositPercentValue)
        writer.name("deposit")
        longAdapter.toJson(writer, value_.auctionDepositCents)
        writer.name("price")
        longAdapter.toJson(writer, value_.productPriceCents)
        writer.endObject()
    }
}
