/*
 * Reads and writes NegotiationPayBill as a JSON object with eleven snake_case keys. fromJson keeps
 * one nullable local per property and fills it as names are matched. It then builds the bill,
 * checking that all nine non-null properties were present; service_fee_option and
 * original_service_fee may be missing or null. toJson writes all eleven names in the declared
 * order. Four delegate adapters are shared across fields by type rather than one per property.
 */
package com.netease.huajia.orders_base.model

import app.order.file.PayType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NegotiationPayBillJsonAdapter(moshi: Moshi) : JsonAdapter<NegotiationPayBill>() {
    /**
     * Indices 0 to 10 in this list are the branch numbers in fromJson, so inserting a name means
     * renumbering every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "money", "service_fee",
            "pay_rate", "result_price", "expired_time", "expire_timedelta", "artist_service_fee",
            "artist_pay_rate", "service_fee_option", "original_service_fee")

    /**
     * Shared by every required string: id, pay_rate and artist_pay_rate.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Shared by all six required Long fields, from money through artist_service_fee.
     */
    private val payPriceCentsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "payPriceCents")

    private val serviceFeeTypeAdapter: JsonAdapter<PayType?> =
            moshi.adapter(PayType::class.java, emptySet(), "serviceFeeType")

    /**
     * javaObjectType asks for the boxed Long, so null can be carried through for this optional
     * amount.
     */
    private val originalServiceFeeAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
            "originalServiceFeeCents")

    /**
     * Returns a fully built bill or throws; it never returns null.
     */
    public override fun fromJson(reader: JsonReader): NegotiationPayBill {
        reader.beginObject()
        var id: String? = null
        var payPriceCents: Long? = null
        var buyerServiceFeeCents: Long? = null
        var buyerServiceFeePercent: String? = null
        var resultPriceCents: Long? = null
        var expiredTimeSeconds: Long? = null
        var payDurationSeconds: Long? = null
        var sellerServiceFeeCents: Long? = null
        var sellerServiceFeePercent: String? = null
        var serviceFeeType: PayType? = null
        var originalServiceFeeCents: Long? = null
        // Keys may come in any order, and if a key repeats, the later value overwrites the earlier
        // one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null on a required key fails immediately through Util.unexpectedNull,
                // naming both the property and the JSON key.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)

                1 -> payPriceCents = payPriceCentsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("payPriceCents", "money", reader)

                2 -> buyerServiceFeeCents = payPriceCentsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("buyerServiceFeeCents", "service_fee", reader)

                3 -> buyerServiceFeePercent = idAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("buyerServiceFeePercent", "pay_rate", reader)

                4 -> resultPriceCents = payPriceCentsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("resultPriceCents", "result_price", reader)

                5 -> expiredTimeSeconds = payPriceCentsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("expiredTimeSeconds", "expired_time", reader)

                6 -> payDurationSeconds = payPriceCentsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("payDurationSeconds", "expire_timedelta", reader)

                7 -> sellerServiceFeeCents = payPriceCentsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("sellerServiceFeeCents", "artist_service_fee",
                        reader)

                8 -> sellerServiceFeePercent = idAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("sellerServiceFeePercent", "artist_pay_rate",
                        reader)

                // There is no null check here, so an absent or null service_fee_option leaves
                // serviceFeeType null.
                9 -> serviceFeeType = serviceFeeTypeAdapter.fromJson(reader)

                10 -> originalServiceFeeCents = originalServiceFeeAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName followed by skipValue drops the whole unrecognised entry, so extra
                    // keys are tolerated.
                    reader.skipValue()
                }
            }
        }
        // Missing-key checks run only after endObject. For example, an object lacking money is
        // fully consumed before Util.missingProperty reports payPriceCents and money.
        reader.endObject()
        return NegotiationPayBill(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            payPriceCents = payPriceCents ?: throw Util.missingProperty("payPriceCents", "money",
                    reader),
            buyerServiceFeeCents = buyerServiceFeeCents ?:
                    throw Util.missingProperty("buyerServiceFeeCents", "service_fee", reader),
            buyerServiceFeePercent = buyerServiceFeePercent ?:
                    throw Util.missingProperty("buyerServiceFeePercent", "pay_rate", reader),
            resultPriceCents = resultPriceCents ?:
                    throw Util.missingProperty("resultPriceCents", "result_price", reader),
            expiredTimeSeconds = expiredTimeSeconds ?:
                    throw Util.missingProperty("expiredTimeSeconds", "expired_time", reader),
            payDurationSeconds = payDurationSeconds ?:
                    throw Util.missingProperty("payDurationSeconds", "expire_timedelta", reader),
            sellerServiceFeeCents = sellerServiceFeeCents ?:
                    throw Util.missingProperty("sellerServiceFeeCents", "artist_service_fee",
                    reader),
            sellerServiceFeePercent = sellerServiceFeePercent ?:
                    throw Util.missingProperty("sellerServiceFeePercent", "artist_pay_rate", reader),
            serviceFeeType = serviceFeeType,
            originalServiceFeeCents = originalServiceFeeCents,
        )
    }

    public override fun toJson(writer: JsonWriter, value: NegotiationPayBill?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("money")
        // Amounts are written back under the same JSON keys they were read from, so a
        // read-then-write round trip keeps the key names.
        payPriceCentsAdapter.toJson(writer, value.payPriceCents)
        writer.name("service_fee")
        payPriceCentsAdapter.toJson(writer, value.buyerServiceFeeCents)
        writer.name("pay_rate")
        idAdapter.toJson(writer, value.buyerServiceFeePercent)
        writer.name("result_price")
        payPriceCentsAdapter.toJson(writer, value.resultPriceCents)
        writer.name("expired_time")
        payPriceCentsAdapter.toJson(writer, value.expiredTimeSeconds)
        writer.name("expire_timedelta")
        payPriceCentsAdapter.toJson(writer, value.payDurationSeconds)
        writer.name("artist_service_fee")
        payPriceCentsAdapter.toJson(writer, value.sellerServiceFeeCents)
        writer.name("artist_pay_rate")
        idAdapter.toJson(writer, value.sellerServiceFeePercent)
        writer.name("service_fee_option")
        // For the two optional fields, a null value is passed to the delegate adapter, and whether
        // the name and null appear in the output depends on the writer's serializeNulls setting.
        serviceFeeTypeAdapter.toJson(writer, value.serviceFeeType)
        writer.name("original_service_fee")
        originalServiceFeeAdapter.toJson(writer, value.originalServiceFeeCents)
        writer.endObject()
    }

    /**
     * The capacity 40 is the exact length of the result: a 21-character prefix, the 18-character
     * type name and the closing parenthesis.
     */
    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("NegotiationPayBill").append(')')
    }
}
