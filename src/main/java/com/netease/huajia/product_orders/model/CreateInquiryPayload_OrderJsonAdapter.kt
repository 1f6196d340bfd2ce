/*
 * Reads and writes CreateInquiryPayload.Order as a JSON object keyed only by id, in the same way
 * as the Inquiry adapter. Unknown keys are skipped, and a later id replaces an earlier one. A
 * missing or null id raises an error rather than creating an Order.
 */
package com.netease.huajia.product_orders.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateInquiryPayload_OrderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateInquiryPayload.Order>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id"
    )

    private val idAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(jsonReader: JsonReader): CreateInquiryPayload.Order {
        var _id: String? = null
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            when (jsonReader.selectName(options)) {
                // Since options lists only id, any other key falls through to the -1 branch.
                0 -> _id = idAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull(
                    "id", "id", jsonReader
                )

                -1 -> {
                    // Unknown name, skip it.
                    jsonReader.skipName()
                    jsonReader.skipValue()
                }
            }
        }
        jsonReader.endObject()
        return CreateInquiryPayload.Order(
            id = _id ?: throw Util.missingProperty("id", "id", jsonReader),
        )
    }
    /**
     * Passing null fails here; wrap the adapter with nullSafe() where a nullable Order must be
     * written.
     */
    override fun toJson(jsonWriter: JsonWriter, value_: CreateInquiryPayload.Order?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        jsonWriter.beginObject()
        jsonWriter.name("id")
        idAdapter.toJson(jsonWriter, value_.id)
        jsonWriter.endObject()
    }

    /**
     * The capacity 48 is exact: 21 characters of GeneratedJsonAdapter( plus 26 of
     * CreateInquiryPayload.Order plus the closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("CreateInquiryPayload.Order").append(')')
    }
}
