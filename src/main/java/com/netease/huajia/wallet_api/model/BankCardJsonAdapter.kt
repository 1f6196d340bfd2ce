/*
 * Converts BankCard to and from a JSON object, mapping snake_case keys to the Kotlin properties.
 * fromJson collects each value into a local and builds the card only after the object closes, so
 * key order in the input doesn't matter. toJson writes the five keys in a fixed order. Three
 * delegate adapters cover the boxed Long id, the required strings and the optional strings.
 */
package com.netease.huajia.wallet_api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class BankCardJsonAdapter(moshi: Moshi) : JsonAdapter<BankCard>() {
    /**
     * Option indices 0 to 4 follow this order and select the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "bank_name", "bank_icon",
        "card_type_desc", "card_no_tail")

    /**
     * Long::class.javaObjectType gives the boxed Long, so this adapter can yield null for id.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "bankName")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "bankType")

    override fun fromJson(reader: JsonReader): BankCard {
        var id: Long? = null
        var bankName: String? = null
        var bankIcon: String? = null
        var bankType: String? = null
        var bankTail: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id, bankType and bankTail accept an explicit null, and a missing key also leaves
                // them null.
                0 -> id = longAdapter.fromJson(reader)
                // bank_name and bank_icon reject an explicit null immediately, and the error names
                // both the property and the JSON key.
                1 -> bankName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bankName", "bank_name",
                    reader)
                2 -> bankIcon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bankIcon", "bank_icon",
                    reader)
                3 -> bankType = nullableStringAdapter.fromJson(reader)
                4 -> bankTail = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required field that never appeared throws a missing-property error here. If a key is
        // repeated, the last value read wins.
        return BankCard(
            id = id,
            bankName = bankName ?: throw Util.missingProperty("bankName", "bank_name", reader),
            bankIcon = bankIcon ?: throw Util.missingProperty("bankIcon", "bank_icon", reader),
            bankType = bankType,
            bankTail = bankTail
        )
    }

    override fun toJson(writer: JsonWriter, value_: BankCard?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("bank_name")
        stringAdapter.toJson(writer, value_.bankName)
        writer.name("bank_icon")
        stringAdapter.toJson(writer, value_.bankIcon)
        writer.name("card_type_desc")
        nullableStringAdapter.toJson(writer, value_.bankType)
        writer.name("card_no_tail")
        nullableStringAdapter.toJson(writer, value_.bankTail)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("BankCard").append(')')
    }
}
