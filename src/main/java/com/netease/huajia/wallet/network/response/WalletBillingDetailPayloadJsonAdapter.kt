/*
 * Reads and writes WalletBillingDetailPayload as a JSON object with a single billing key. The
 * nested value is handed to the Billing adapter that Moshi supplies.
 */
package com.netease.huajia.wallet.network.response

import com.netease.huajia.wallet.model.Billing
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class WalletBillingDetailPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<WalletBillingDetailPayload>() {
    /**
     * selectName returns index 0 for billing and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("billing")

    private val billingAdapter: JsonAdapter<Billing> = moshi.adapter(Billing::class.java, emptySet(), "billing")

    override fun fromJson(reader: JsonReader): WalletBillingDetailPayload {
        var billing: Billing? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for billing fails at once rather than being treated as
                // absent.
                0 -> billing = billingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("billing", "billing", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // response don't break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If billing is still null here, the key never appeared, and a missing-property error is
        // thrown.
        return WalletBillingDetailPayload(billing = billing
            ?: throw Util.missingProperty("billing", "billing", reader))
    }

    override fun toJson(writer: JsonWriter, value_: WalletBillingDetailPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("billing")
        billingAdapter.toJson(writer, value_.billing)
        writer.endObject()
    }

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("WalletBillingDetailPayload").append(')')
    }
}
