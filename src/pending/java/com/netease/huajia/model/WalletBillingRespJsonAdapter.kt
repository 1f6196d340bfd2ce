/*
 * Maps WalletBillingResp to a JSON object whose only field, "billings", is a required array of
 * WalletBilling entries. The list adapter is requested for a parameterized List<WalletBilling>
 * type, so Moshi decodes each array element through the adapter it resolves for WalletBilling.
 * fromJson skips unknown keys. toJson writes the list back under the same key.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class WalletBillingRespJsonAdapter(moshi: Moshi) : JsonAdapter<WalletBillingResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
            "billings")

    /**
     * Types.newParameterizedType keeps the element type in the request. A raw List class would
     * give Moshi no element type to decode each entry with.
     */
    private val listOfWalletBillingAdapter: JsonAdapter<List<WalletBilling>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    WalletBilling::class.java), emptySet(), "billings")

    override fun fromJson(reader: JsonReader): WalletBillingResp {
        var billings: List<WalletBilling>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array gives an empty list and is accepted. Only a JSON null fails here,
                // and a missing key fails after the loop.
                0 -> billings = listOfWalletBillingAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'billings' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WalletBillingResp(
                billings = billings ?: throw JsonDataException(
                        "Required property 'billings' missing at ${reader.path}"))
    }

    /**
     * The list is written through the same parameterized adapter, so each WalletBilling entry is
     * serialized by the element adapter Moshi resolved.
     */
    override fun toJson(writer: JsonWriter, value: WalletBillingResp?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("billings")
        listOfWalletBillingAdapter.toJson(writer, value.billings)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("WalletBillingResp").append(')')
    }
}
