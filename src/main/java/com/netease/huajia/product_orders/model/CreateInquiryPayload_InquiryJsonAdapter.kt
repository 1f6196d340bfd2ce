/*
 * Reads and writes CreateInquiryPayload.Inquiry as a JSON object whose only recognised key is id,
 * passing the value to Moshi's String adapter. Other keys are skipped on read, and a repeated id
 * overwrites the earlier one. An absent or null id fails instead of producing an Inquiry.
 */
package com.netease.huajia.product_orders.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateInquiryPayload_InquiryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateInquiryPayload.Inquiry>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id"
    )

    private val idAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(jsonReader: JsonReader): CreateInquiryPayload.Inquiry {
        var _id: String? = null
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            when (jsonReader.selectName(options)) {
                // With one entry in options, 0 is the only possible match and every other name
                // yields -1.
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
        return CreateInquiryPayload.Inquiry(
            id = _id ?: throw Util.missingProperty("id", "id", jsonReader),
        )
    }
    /**
     * A null Inquiry is rejected rather than written as JSON null; a caller that needs null must
     * wrap this adapter with nullSafe().
     */
    override fun toJson(jsonWriter: JsonWriter, value_: CreateInquiryPayload.Inquiry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        jsonWriter.beginObject()
        jsonWriter.name("id")
        idAdapter.toJson(jsonWriter, value_.id)
        jsonWriter.endObject()
    }

    /**
     * The capacity 50 is exact: 21 characters of GeneratedJsonAdapter( plus 28 of
     * CreateInquiryPayload.Inquiry plus the closing parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("CreateInquiryPayload.Inquiry").append(')')
    }
}
