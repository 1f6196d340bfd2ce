/*
 * Converts WalletBillingDetailResp to and from a JSON object with one required field, "billing".
 * The nested value is handed to a Billing adapter taken from the Moshi instance. fromJson walks
 * the object's names and skips any other name along with its value. It builds the response only
 * after the object is closed. toJson writes the single field back, and a null response is rejected
 * unless the adapter is wrapped with nullSafe().
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class WalletBillingDetailRespJsonAdapter(moshi: Moshi) : JsonAdapter<WalletBillingDetailResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
            "billing")

    private val billingAdapter: JsonAdapter<Billing> = moshi.adapter(Billing::class.java,
            emptySet(), "billing")

    override fun fromJson(reader: JsonReader): WalletBillingDetailResp {
        var billing: Billing? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the name in options, so 0 means "billing" and -1
            // means any other name. A repeated "billing" key overwrites the value read earlier.
            when (reader.selectName(options)) {
                0 -> billing = billingAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'billing' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the object has no "billing" key, billing is still null here. That case fails with the
        // missing-property message rather than the null-value one.
        return WalletBillingDetailResp(
                billing = billing ?: throw JsonDataException(
                        "Required property 'billing' missing at ${reader.path}"))
    }

    override fun toJson(writer: JsonWriter, value: WalletBillingDetailResp?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("billing")
        billingAdapter.toJson(writer, value.billing)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("WalletBillingDetailResp").append(')')
    }
}
