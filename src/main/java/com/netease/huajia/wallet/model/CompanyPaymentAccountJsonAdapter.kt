/*
 * Converts CompanyPaymentAccount to and from a JSON object with the keys id, bank_name, name and
 * card_no_tail. fromJson collects each key into a nullable local and skips unknown keys. After
 * endObject it builds the account, throwing when bank_name or name is null or absent. One String
 * adapter serves both required text fields, and separate adapters carry the nullable id and card
 * tail. toJson writes all four keys in a fixed order, the nullable ones included.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CompanyPaymentAccountJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CompanyPaymentAccount>() {
    /**
     * The order here fixes the indices 0 to 3 matched in fromJson, so adding or moving a key means
     * updating the when branches to match.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "bank_name", "name", "card_no_tail")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "bankName")

    private val bankTailAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "bankTail")

    override fun fromJson(reader: JsonReader): CompanyPaymentAccount {
        var id: Long? = null
        var bankName: String? = null
        var companyName: String? = null
        var bankTail: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, so whatever the adapter returns is kept, and a
                // missing key also leaves id null.
                0 -> id = longAdapter.fromJson(reader)
                // If bank_name appears twice, the later value overwrites the earlier one, and the
                // same holds for every key.
                1 -> bankName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bankName",
                        "bank_name", reader)
                2 -> companyName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyName",
                        "name", reader)
                3 -> bankTail = bankTailAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CompanyPaymentAccount(
                id = id,
                bankName = bankName ?: throw Util.missingProperty("bankName", "bank_name", reader),
                companyName = companyName ?: throw Util.missingProperty("companyName", "name",
                        reader),
                bankTail = bankTail
        )
    }

    override fun toJson(writer: JsonWriter, value: CompanyPaymentAccount?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("bank_name")
        stringAdapter.toJson(writer, value.bankName)
        writer.name("name")
        stringAdapter.toJson(writer, value.companyName)
        writer.name("card_no_tail")
        bankTailAdapter.toJson(writer, value.bankTail)
        writer.endObject()
    }

    /**
     * The capacity of 43 is 21 prefix characters, 21 for CompanyPaymentAccount and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("CompanyPaymentAccount").append(')')
    }
}
