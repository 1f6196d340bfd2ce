/*
 * Reads and writes AcceptedStageForOrderDetail as a JSON object whose four keys map to differently
 * named Kotlin properties: name to stageName, pay_percent to payPercent, result_price to
 * acceptedPriceCents and unaccepted_result_price to unacceptedPriceCents. Every field is required,
 * so fromJson throws on an explicit null as soon as it is read, and on any key still absent when
 * the object closes. The two string fields share one String adapter and the two prices share one
 * Long adapter.
 */
package com.netease.huajia.order_abort_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AcceptedStageForOrderDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AcceptedStageForOrderDetail>() {
    /**
     * The index order here is the contract with the when branches in fromJson: 0 name, 1
     * pay_percent, 2 result_price, 3 unaccepted_result_price.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "pay_percent", "result_price",
            "unaccepted_result_price")

    /**
     * This adapter is shared by stageName and payPercent, so pay_percent must arrive as a JSON
     * string.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "stageName")

    /**
     * This adapter is shared by both price fields; reading uses JsonReader's long parsing, so 12.5
     * fails while a quoted "1250" is accepted as 1250.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "acceptedPriceCents")

    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("AcceptedStageForOrderDetail")
            .append(')')
        }

    override fun fromJson(reader: JsonReader): AcceptedStageForOrderDetail {
        var stageName: String? = null
        var payPercent: String? = null
        var acceptedPriceCents: Long? = null
        var unacceptedPriceCents: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    stageName = stringAdapter.fromJson(reader)
                    if (stageName == null) {
                        // The error names both the property stageName and the key name, because
                        // the JSON key differs from the Kotlin property.
                        throw Util.unexpectedNull("stageName", "name", reader)
                    }
                }
                1 -> {
                    payPercent = stringAdapter.fromJson(reader)
                    if (payPercent == null) {
                        throw Util.unexpectedNull("payPercent", "pay_percent", reader)
                    }
                }
                2 -> {
                    acceptedPriceCents = longAdapter.fromJson(reader)
                    if (acceptedPriceCents == null) {
                        throw Util.unexpectedNull("acceptedPriceCents", "result_price", reader)
                    }
                }
                3 -> {
                    unacceptedPriceCents = longAdapter.fromJson(reader)
                    if (unacceptedPriceCents == null) {
                        throw Util.unexpectedNull("unacceptedPriceCents", "unaccepted_result_price", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped name first, then value, so unexpected keys in the
                    // payload never cause a failure.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"name":"s1","pay_percent":"30","result_price":100} ends with
        // unacceptedPriceCents null and throws missingProperty naming unaccepted_result_price.
        return AcceptedStageForOrderDetail(
            stageName = stageName ?: throw Util.missingProperty("stageName", "name", reader),
            payPercent = payPercent ?: throw Util.missingProperty("payPercent", "pay_percent", reader),
            acceptedPriceCents = acceptedPriceCents ?: throw Util.missingProperty("acceptedPriceCents",
                    "result_price", reader),
            unacceptedPriceCents = unacceptedPriceCents ?: throw Util.missingProperty("unacceptedPriceCents",
                    "unaccepted_result_price", reader)
        )
    }

    /**
     * Keys are written back under the same JSON names, in the same order as options.
     */
    override fun toJson(writer: JsonWriter, value_: AcceptedStageForOrderDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.stageName)
        writer.name("pay_percent")
        stringAdapter.toJson(writer, value_.payPercent)
        writer.name("result_price")
        longAdapter.toJson(writer, value_.acceptedPriceCents)
        writer.name("unaccepted_result_price")
        longAdapter.toJson(writer, value_.unacceptedPriceCents)
        writer.endObject()
    }
}
