/*
 * Converts CreateInquiryPayload to and from a JSON object with keys inquiry and order, passing
 * each nested object to the adapter Moshi supplies for Inquiry or Order. Reading accepts the keys
 * in any order and keeps each value in a local nullable. The payload is built only after the
 * object is closed. Writing always emits inquiry before order.
 */
package com.netease.huajia.product_orders.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateInquiryPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateInquiryPayload>() {

    /**
     * The positions here must match the when branches in fromJson: 0 is inquiry and 1 is order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "inquiry",
        "order",
    )

    private val inquiryAdapter: JsonAdapter<CreateInquiryPayload.Inquiry> =
        moshi.adapter(CreateInquiryPayload.Inquiry::class.java, emptySet(), "inquiry")

    private val orderAdapter: JsonAdapter<CreateInquiryPayload.Order> =
        moshi.adapter(CreateInquiryPayload.Order::class.java, emptySet(), "order")

    override fun fromJson(jsonReader: JsonReader): CreateInquiryPayload {
        jsonReader.beginObject()
        var inquiry: CreateInquiryPayload.Inquiry? = null
        var order: CreateInquiryPayload.Order? = null
        while (jsonReader.hasNext()) {
            when (jsonReader.selectName(options)) {
                // A repeated key overwrites the earlier value, and an explicit null from the
                // nested adapter fails at once.
                0 -> inquiry =
                    inquiryAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull(
                        "inquiry", "inquiry", jsonReader
                    )
                1 -> order = orderAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull(
                    "order", "order", jsonReader
                )
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so the name must be
                    // skipped before its value.
                    jsonReader.skipName()
                    jsonReader.skipValue()
                }
            }
        }
        jsonReader.endObject()
        // A key that never appeared leaves its local null, which raises a missing-property error
        // here instead of building a payload with a null field.
        return CreateInquiryPayload(
            inquiry = inquiry ?: throw Util.missingProperty("inquiry", "inquiry", jsonReader),
            order = order ?: throw Util.missingProperty("order", "order", jsonReader)
        )
    }

    override fun toJson(jsonWriter: JsonWriter, value_: CreateInquiryPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        jsonWriter.beginObject()
        jsonWriter.name("inquiry")
        inquiryAdapter.toJson(jsonWriter, value_.inquiry)
        jsonWriter.name("order")
        orderAdapter.toJson(jsonWriter, value_.order)
        jsonWriter.endObject()
    }

    /**
     * The capacity 42 fits the text exactly: 21 characters of GeneratedJsonAdapter( plus 20 of
     * CreateInquiryPayload plus the closing parenthesis.
     */
    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("CreateInquiryPayload").append(')')
        }
    }
}
