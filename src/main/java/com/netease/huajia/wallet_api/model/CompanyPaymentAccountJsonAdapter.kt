/*
 * Converts CompanyPaymentAccount to and from a JSON object with the keys id, bank_name, name and
 * card_no_tail. fromJson gathers values into nullable locals while scanning keys in any order,
 * then enforces the two required strings once the object ends. toJson emits the four keys in a
 * fixed order through the same three delegate adapters.
 */
package com.netease.huajia.wallet_api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CompanyPaymentAccountJsonAdapter(moshi: Moshi) : JsonAdapter<CompanyPaymentAccount>() {
    /**
     * The JSON key for companyName is name, which sits at index 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "bank_name", "name",
        "card_no_tail")

    /**
     * The boxed Long adapter lets a null id be represented.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "bankName")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "bankTail")

    override fun fromJson(reader: JsonReader): CompanyPaymentAccount {
        var id: Long? = null
        var bankName: String? = null
        var companyName: String? = null
        var bankTail: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader)
                // An explicit null for a required string fails here rather than when the object is
                // built.
                1 -> bankName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bankName", "bank_name",
                    reader)
                2 -> companyName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyName", "name",
                    reader)
                3 -> bankTail = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also consumes whole nested objects or arrays, so the reader stays
                    // aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing bank_name or name throws a missing-property error, while id and bankTail stay
        // null when absent.
        return CompanyPaymentAccount(
            id = id,
            bankName = bankName ?: throw Util.missingProperty("bankName", "bank_name", reader),
            companyName = companyName ?: throw Util.missingProperty("companyName", "name", reader),
            bankTail = bankTail
        )
    }

    override fun toJson(writer: JsonWriter, value_: CompanyPaymentAccount?) {
        // A null value is refused here, and the message says to wrap the adapter with nullSafe to
        // write null values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("bank_name")
        stringAdapter.toJson(writer, value_.bankName)
        writer.name("name")
        stringAdapter.toJson(writer, value_.companyName)
        writer.name("card_no_tail")
        nullableStringAdapter.toJson(writer, value_.bankTail)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("CompanyPaymentAccount").append(')') }
}
