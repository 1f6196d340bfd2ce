/*
 * Converts bank card JSON objects to BankCard and back with Moshi, matching each wire key to a
 * slot by its position in options. Reading fills local variables as keys arrive in any order and
 * skips unknown keys. It builds the BankCard only after the object closes, so the two required
 * names can be checked at the end. Writing emits all five keys in one fixed order.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BankCardJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BankCard>() {
    /**
     * selectName returns the index of a key in this list, so this order must stay in step with the
     * when branches in fromJson. For example, card_no_tail is index 4 and ends up in cardNoTail by
     * way of regionName.
     */
    private val options: Options = Options.of(
        "id",
        "bank_name",
        "bank_icon",
        "card_type_desc",
        "card_no_tail",
    )

    private val idAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "id",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "bankName",
    )

    private val typeAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "bankType",
    )

    override fun fromJson(reader: JsonReader): BankCard {
        var id: Long? = null
        var bankName: String? = null
        var bankIcon: String? = null
        var branchName: String? = null
        var regionName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader)
                // bank_name and bank_icon reject an explicit JSON null here. An absent key is
                // instead caught by missingProperty when the BankCard is built.
                1 -> bankName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bankName", "bank_name", reader)

                2 -> bankIcon = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bankIcon", "bank_icon", reader)

                // Both optional string keys share typeAdapter, so a null or absent value leaves
                // bankType or cardNoTail null.
                3 -> branchName = typeAdapter.fromJson(reader)
                4 -> regionName = typeAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BankCard(
            id = id,
            bankName = bankName ?: throw Util.missingProperty("bankName", "bank_name", reader),
            bankIcon = bankIcon ?: throw Util.missingProperty("bankIcon", "bank_icon", reader),
            bankType = branchName,
            cardNoTail = regionName, // 尾号
        )
    }

    override fun toJson(writer: JsonWriter, value: BankCard?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("bank_name")
        stringAdapter.toJson(writer, value.bankName)
        writer.name("bank_icon")
        stringAdapter.toJson(writer, value.bankIcon)
        writer.name("card_type_desc")
        typeAdapter.toJson(writer, value.bankType)
        writer.name("card_no_tail")
        typeAdapter.toJson(writer, value.cardNoTail)
        writer.endObject()
    }

    /**
     * The capacity 30 is the exact length of GeneratedJsonAdapter(BankCard): 21 + 8 + 1
     * characters.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("BankCard").append(')')
    }
}
