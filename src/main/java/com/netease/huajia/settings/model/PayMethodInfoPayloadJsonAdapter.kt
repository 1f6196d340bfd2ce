/*
 * Reads and writes PayMethodInfoPayload as a JSON object with a single "pay_methods" array. The
 * whole list is handed to a Moshi adapter for List<PayMethod>, so elements are decoded one by one
 * as PayMethod. A missing or null array throws, while other keys are skipped.
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.pay.PayMethod

class PayMethodInfoPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<PayMethodInfoPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("pay_methods")

    /**
     * newParameterizedType keeps PayMethod as the element type, so Moshi resolves an adapter for
     * typed elements rather than for a raw list.
     */
    private val payMethodsAdapter: JsonAdapter<List<PayMethod>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PayMethod::class.java),
            emptySet(),
            "payMethods",
        )

    override fun fromJson(reader: JsonReader): PayMethodInfoPayload {
        var payMethods: List<PayMethod>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // "pay_methods" is the only option, so 0 is the only match. An explicit null
                // throws unexpectedNull.
                0 -> payMethods = payMethodsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "payMethods",
                    "pay_methods",
                    reader
                )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty array gives an empty list, which is accepted. Only an absent key reaches
        // missingProperty.
        return PayMethodInfoPayload(
            payMethods = payMethods ?: throw Util.missingProperty(
                "payMethods",
                "pay_methods",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: PayMethodInfoPayload?) {
        // A null payload cannot be written without wrapping this adapter in nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pay_methods")
        payMethodsAdapter.toJson(writer, value.payMethods)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("PayMethodInfoPayload")
        append(')')
    }
}
