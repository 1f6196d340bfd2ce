/*
 * Reads and writes a JSON object that wraps one required "result" object, and hands the inner
 * value to Moshi's adapter for C2CWithdrawReceivedAmountCalculateInfo. fromJson walks the keys,
 * keeps the last "result" it sees and skips every other key. After the closing brace it checks
 * that a value arrived. toJson writes the same single key back.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class C2CWithdrawReceivedAmountCalculatePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<C2CWithdrawReceivedAmountCalculatePayload>() {
    /**
     * selectName returns index 0 for "result" and -1 for any other key, which sends that key to
     * the skip branch.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("result")

    private val infoAdapter: JsonAdapter<C2CWithdrawReceivedAmountCalculateInfo> =
            moshi.adapter<C2CWithdrawReceivedAmountCalculateInfo>(C2CWithdrawReceivedAmountCalculateInfo::class.java, emptySet(), "result")

    override fun fromJson(reader: JsonReader): C2CWithdrawReceivedAmountCalculatePayload {
        var result: C2CWithdrawReceivedAmountCalculateInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws at once, while an absent key is caught only after
                // endObject, by the missingProperty check below.
                0 -> result = infoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result",
                        "result", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return C2CWithdrawReceivedAmountCalculatePayload(
                result = result ?: throw Util.missingProperty("result", "result", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: C2CWithdrawReceivedAmountCalculatePayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        infoAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    /**
     * The capacity of 63 is 21 characters of prefix, 41 for the type name and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(63) {
        append("GeneratedJsonAdapter(").append("C2CWithdrawReceivedAmountCalculatePayload").append(')')
    }
}
