/*
 * Maps AcceptOrderPayload to and from the JSON keys "pay_order" and "pay_methods", whose names
 * differ from the Kotlin property names. fromJson reads the object key by key, skips unknown keys,
 * and builds the payload after the object ends. toJson writes both keys in a fixed order.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.core.model.pay.PayMethod
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AcceptOrderPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AcceptOrderPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("pay_order", "pay_methods")

    private val stagePayOrderAdapter: JsonAdapter<StagePayOrder?> = moshi.adapter(StagePayOrder::class.java, emptySet(), "stagePayOrder")

    private val payMethodsAdapter: JsonAdapter<List<PayMethod>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                PayMethod::class.java,
            ),
            emptySet(),
            "payMethods",
        )

    override fun fromJson(reader: JsonReader): AcceptOrderPayload {
        var stagePayOrder: StagePayOrder? = null
        var payMethods: List<PayMethod>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // pay_order is optional. A null or absent value leaves stagePayOrder null and
                    // raises no error.
                    stagePayOrder = stagePayOrderAdapter.fromJson(reader)
                }
                1 -> {
                    // pay_methods must be non-null. The error names both the property payMethods
                    // and the JSON key pay_methods.
                    payMethods =
                        payMethodsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "payMethods",
                                "pay_methods",
                                reader,
                            )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"pay_methods":[],"x":1} gives index 1, then -1, which skips "x", and
        // returns AcceptOrderPayload(null, []).
        return AcceptOrderPayload(
            stagePayOrder = stagePayOrder,
            payMethods = payMethods ?: throw Util.missingProperty("payMethods", "pay_methods", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: AcceptOrderPayload?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pay_order")
        // pay_order is written before pay_methods whether or not stagePayOrder is null.
        stagePayOrderAdapter.toJson(writer, value.stagePayOrder)
        writer.name("pay_methods")
        payMethodsAdapter.toJson(writer, value.payMethods)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AcceptOrderPayload)"
}
