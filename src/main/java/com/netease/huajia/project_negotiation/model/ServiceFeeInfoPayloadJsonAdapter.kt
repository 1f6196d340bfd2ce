/*
 * Converts ServiceFeeInfoPayload to and from JSON with Moshi. Reading walks the object once and
 * matches each key against a fixed option list. Each value goes to a shared string, long or
 * nullable-long adapter, and the results collect in local nullable slots. The payload is built
 * only after the closing brace, so a missing required key fails at that point. Writing emits all
 * six keys in a fixed order through the same adapters.
 */
package com.netease.huajia.project_negotiation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ServiceFeeInfoPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ServiceFeeInfoPayload>() {
    /**
     * The order matters because selectName returns the index of the matched key, and the branches
     * 0 to 5 in fromJson depend on this exact sequence.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "pay_rate",
        "service_fee",
        "pay_price",
        "real_result_price",
        "current_service_fee",
        "current_pay_price",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "demanderServiceFeePercent"
    )

    /**
     * One instance serves all three non-null cent fields, and the field name passed to it is only
     * that of the first of them.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "demanderServiceFeeCentsAfterNegotiation"
    )

    /**
     * The boxed Long type lets a JSON null come back as null for the two before-negotiation
     * amounts.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "demanderServiceFeeCentsBeforeNegotiation"
    )

    /**
     * Trace: {"pay_rate":"5","service_fee":500,"pay_price":10500,"real_result_price":9500,"x":1}
     * fills the first four slots through indices 0 to 3 and skips x through -1. Both
     * before-negotiation slots stay null, and the returned payload carries those nulls.
     */
    public override fun fromJson(reader: JsonReader): ServiceFeeInfoPayload {
        var demanderServiceFeePercent: String? = null
        var demanderServiceFeeCentsAfterNegotiation: Long? = null
        var demanderPayAmountCentsAfterNegotiation: Long? = null
        var artistActualSalaryCentsAfterNegotiation: Long? = null
        var demanderServiceFeeCentsBeforeNegotiation: Long? = null
        var demanderPayAmountCentsBeforeNegotiation: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required key fails at once with unexpectedNull,
                    // which names both the Kotlin property and the JSON key.
                    demanderServiceFeePercent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "demanderServiceFeePercent",
                        "pay_rate",
                        reader
                    )

                }
                1 -> {
                    demanderServiceFeeCentsAfterNegotiation = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "demanderServiceFeeCentsAfterNegotiation",
                        "service_fee", reader)
                }

                2 -> demanderPayAmountCentsAfterNegotiation = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("demanderPayAmountCentsAfterNegotiation",
                    "pay_price", reader)
                3 -> artistActualSalaryCentsAfterNegotiation = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artistActualSalaryCentsAfterNegotiation",
                    "real_result_price", reader)
                // These two slots have no null check, so an absent or null current_service_fee or
                // current_pay_price ends up as null.
                4 -> demanderServiceFeeCentsBeforeNegotiation = nullableLongAdapter.fromJson(reader)
                5 -> demanderPayAmountCentsBeforeNegotiation = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader lined up on the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared leaves its slot null and fails here with
        // missingProperty. A duplicated key keeps its last value, because each later read
        // overwrites the slot.
        return ServiceFeeInfoPayload(
            demanderServiceFeePercent = demanderServiceFeePercent ?: throw Util.missingProperty("demanderServiceFeePercent",
                "pay_rate", reader),
            demanderServiceFeeCentsAfterNegotiation =
            demanderServiceFeeCentsAfterNegotiation ?: throw Util.missingProperty("demanderServiceFeeCentsAfterNegotiation",
                "service_fee", reader),
            demanderPayAmountCentsAfterNegotiation =
            demanderPayAmountCentsAfterNegotiation ?: throw Util.missingProperty("demanderPayAmountCentsAfterNegotiation",
                "pay_price", reader),
            artistActualSalaryCentsAfterNegotiation =
            artistActualSalaryCentsAfterNegotiation ?: throw Util.missingProperty("artistActualSalaryCentsAfterNegotiation",
                "real_result_price", reader),
            demanderServiceFeeCentsBeforeNegotiation = demanderServiceFeeCentsBeforeNegotiation,
            demanderPayAmountCentsBeforeNegotiation = demanderPayAmountCentsBeforeNegotiation,
        )
    }

    /**
     * Keys are written in the same order as options, one per property, and this includes the two
     * nullable ones.
     */
    public override fun toJson(writer: JsonWriter, value: ServiceFeeInfoPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pay_rate")
        stringAdapter.toJson(writer, value.demanderServiceFeePercent)
        writer.name("service_fee")
        longAdapter.toJson(writer, value.demanderServiceFeeCentsAfterNegotiation)
        writer.name("pay_price")
        longAdapter.toJson(writer,
            value.demanderPayAmountCentsAfterNegotiation)
        writer.name("real_result_price")
        longAdapter.toJson(writer,
            value.artistActualSalaryCentsAfterNegotiation)
        // A null before-negotiation amount is passed to nullableLongAdapter as null and is not
        // skipped here.
        writer.name("current_service_fee")
        nullableLongAdapter.toJson(writer,
            value.demanderServiceFeeCentsBeforeNegotiation)
        writer.name("current_pay_price")
        nullableLongAdapter.toJson(writer,
            value.demanderPayAmountCentsBeforeNegotiation)
        writer.endObject()
    }

    /**
     * 43 is the exact length of the resulting text: 21 + 21 + 1 characters.
     */
    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ServiceFeeInfoPayload").append(')')
    }

}
