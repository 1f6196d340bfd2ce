/*
 * Converts DmAccountForOrder to and from JSON with Moshi. Reading walks the object's names, hands
 * the "bankcards" value to an adapter for lists of AntomCard, and skips every other name. Writing
 * always emits the single "bankcards" name, even when the list is null.
 */
package com.netease.huajia.product_order_preview.model

import com.netease.huajia.pay_api.model.AntomCard

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DmAccountForOrderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DmAccountForOrder>() {
    /**
     * selectName returns 0 for "bankcards" and -1 for any name not in this set.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bankcards")

    private val nullableListOfAntomCardAdapter: JsonAdapter<List<AntomCard>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AntomCard::class.java), emptySet(), "bankcards")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter").append('(').append("DmAccountForOrder").append(')')
    }

    override fun fromJson(reader: JsonReader): DmAccountForOrder {
        // Stays null when the field never appears, so an absent field gives a DmAccountForOrder
        // with no cards, without error.
        var bankcards: List<AntomCard>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> bankcards = nullableListOfAntomCardAdapter.fromJson(reader)
                -1 -> {
                    // Skipping both the name and its value keeps the reader in step when the
                    // server sends extra fields.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
            return DmAccountForOrder(bankcards)
    }

    /**
     * A null value throws here instead of being written as JSON null; callers that need null
     * output wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: DmAccountForOrder?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bankcards")
        nullableListOfAntomCardAdapter.toJson(writer, value_.bankcards)
        writer.endObject()
    }
}
