/*
 * Converts CalculateFeePayload to and from JSON objects keyed by snake_case names. Reading matches
 * each key against a fixed option list, fills local variables, skips unknown keys and builds the
 * payload only after the object closes. Writing emits the four keys in a fixed order. The rate
 * must be a non-null string, while the three amounts may be null or absent.
 */
package com.netease.huajia.project_negotiation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class CalculateFeePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CalculateFeePayload>() {
    /**
     * The order of these names sets the indexes that selectName returns, so reordering them means
     * changing the when branches in fromJson to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pay_rate",
        "final_pay_price", "final_refund_money", "real_result_price")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "demanderServiceFeePercent")

    /**
     * One adapter is shared by all three amount fields.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "payAmountCentsAfterNegotiation")

    override fun fromJson(reader: JsonReader): CalculateFeePayload {
        reader.beginObject()
        var demanderServiceFeePercent: String? = null
        var payAmountCentsAfterNegotiation: Long? = null
        var refundAmountCentsAfterNegotiation: Long? = null
        var artistActualSalaryCentsAfterNegotiation: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for pay_rate fails here at once, rather than being treated
                // like a missing key.
                0 -> demanderServiceFeePercent = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("demanderServiceFeePercent", "pay_rate", reader)
                1 -> payAmountCentsAfterNegotiation = longAdapter.fromJson(reader)
                2 -> refundAmountCentsAfterNegotiation = longAdapter.fromJson(reader)
                3 -> artistActualSalaryCentsAfterNegotiation = longAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If pay_rate never appeared, construction fails. Absent amounts just stay null, so
        // {"pay_rate":"5"} yields a payload with three null amounts.
        return CalculateFeePayload(
            demanderServiceFeePercent =
            demanderServiceFeePercent ?: throw Util.missingProperty("demanderServiceFeePercent", "pay_rate", reader),
            payAmountCentsAfterNegotiation = payAmountCentsAfterNegotiation,
            refundAmountCentsAfterNegotiation = refundAmountCentsAfterNegotiation,
            artistActualSalaryCentsAfterNegotiation = artistActualSalaryCentsAfterNegotiation
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: CalculateFeePayload?) {
        // A null payload cannot be written directly. Callers that need null output must wrap this
        // adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, and each value goes through the matching
        // shared adapter.
        writer.beginObject()
        writer.name("pay_rate")
        stringAdapter.toJson(writer, value_.demanderServiceFeePercent)

        writer.name("final_pay_price")
        longAdapter.toJson(writer, value_.payAmountCentsAfterNegotiation)

        writer.name("final_refund_money")
        longAdapter.toJson(writer, value_.refundAmountCentsAfterNegotiation)

        writer.name("real_result_price")
        longAdapter.toJson(writer, value_.artistActualSalaryCentsAfterNegotiation)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("CalculateFeePayload").append(')')
    }
}
