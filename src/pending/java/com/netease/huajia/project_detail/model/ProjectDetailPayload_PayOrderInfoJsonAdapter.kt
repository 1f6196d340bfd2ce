/*
 * Converts PayOrderInfo, nested in ProjectDetailPayload, to and from a JSON object for Moshi. Two
 * delegates cover the six fields: stringAdapter handles id and pay_rate, and longAdapter handles
 * money, expired_time, service_fee and result_price. fromJson collects values into nullable locals
 * while keys arrive in any order, then requires every one of them when it builds the object.
 * toJson always writes all six keys in the same order as options.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.project_detail.model.ProjectDetailPayload.PayOrderInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectDetailPayload_PayOrderInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PayOrderInfo>() {
    /**
     * The position of each key here is the number its when branch matches in fromJson, so
     * reordering this list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "money", "expired_time",
            "pay_rate", "service_fee", "result_price")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * A single Long adapter is reused for all four numeric fields, so it is looked up only once
     * per adapter instance.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "payAmountCents")

    /**
     * The capacity 55 is the exact result length: 21 for "GeneratedJsonAdapter(", 33 for
     * "ProjectDetailPayload.PayOrderInfo" and 1 for ")".
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("ProjectDetailPayload.PayOrderInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): PayOrderInfo {
        var id: String? = null
        var payAmountCents: Long? = null
        var payDeadlineTsSecs: Long? = null
        var serviceFeePercents: String? = null
        var serviceFeeCents: Long? = null
        var priceCents: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails at once through unexpectedNull. An absent key
                    // instead fails later through missingProperty.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }

                1 -> {
                    payAmountCents = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("payAmountCents", "money", reader)
                }

                2 -> {
                    payDeadlineTsSecs = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("payDeadlineTsSecs", "expired_time", reader)
                }

                3 -> {
                    // pay_rate is the only field besides id that is read as a String rather than a
                    // Long.
                    serviceFeePercents = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("serviceFeePercents", "pay_rate", reader)
                }

                4 -> {
                    serviceFeeCents = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("serviceFeeCents", "service_fee", reader)
                }

                5 -> {
                    priceCents = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("priceCents", "result_price", reader)
                }

                -1 -> {
                    // Unknown keys are discarded with their values, so extra server fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are evaluated in order, so only the first absent key is reported. For example,
        // if both expired_time and result_price are missing, the error names payDeadlineTsSecs and
        // expired_time.
        return PayOrderInfo(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            payAmountCents = payAmountCents ?: throw Util.missingProperty("payAmountCents", "money",
                reader),
            payDeadlineTsSecs = payDeadlineTsSecs ?:
                    throw Util.missingProperty("payDeadlineTsSecs", "expired_time", reader),
            serviceFeePercents = serviceFeePercents ?:
                    throw Util.missingProperty("serviceFeePercents", "pay_rate", reader),
            serviceFeeCents = serviceFeeCents ?:
                    throw Util.missingProperty("serviceFeeCents", "service_fee", reader),
            priceCents = priceCents ?: throw Util.missingProperty("priceCents", "result_price",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PayOrderInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys are written in the same order as options, so output read back through fromJson
        // gets the same values.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("money")
        longAdapter.toJson(writer, value_.payAmountCents)
        writer.name("expired_time")
        longAdapter.toJson(writer, value_.payDeadlineTsSecs)
        writer.name("pay_rate")
        stringAdapter.toJson(writer, value_.serviceFeePercents)
        writer.name("service_fee")
        longAdapter.toJson(writer, value_.serviceFeeCents)
        writer.name("result_price")
        longAdapter.toJson(writer, value_.priceCents)
        writer.endObject()
    }
}
