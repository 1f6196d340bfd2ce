/*
 * Converts WalletBillingType to and from a JSON object with an integer "type" and an optional
 * "desc" text. fromJson requires "type" to be present and non-null, accepts a missing or null
 * "desc", and ignores any other key. toJson writes "type" and then "desc". It refuses a null
 * WalletBillingType unless the adapter is wrapped with nullSafe().
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class WalletBillingTypeJsonAdapter(moshi: Moshi) : JsonAdapter<WalletBillingType>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
            "type",
            "desc")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    /**
     * A nullable String adapter is used here because the "desc" field may be absent or null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "desc")

    override fun fromJson(reader: JsonReader): WalletBillingType {
        var type: Int? = null
        var desc: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for "type" fails at this point with the null-value message. An
                // absent "type" fails later, at construction, with the missing-property message.
                0 -> type = intAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'type' was null at ${reader.path}")
                1 -> desc = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"type":2} builds WalletBillingType(type = 2, desc = null), and
        // {"desc":"x"} throws because "type" is missing.
        return WalletBillingType(
                type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
                desc = desc)
    }

    override fun toJson(writer: JsonWriter, value: WalletBillingType?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value.desc)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("WalletBillingType").append(')')
    }
}
