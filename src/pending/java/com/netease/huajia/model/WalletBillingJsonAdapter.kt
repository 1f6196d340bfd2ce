/*
 * Reads and writes WalletBilling as a JSON object with the keys id, type_desc, money and
 * trade_time, passing their values to the constructor arguments id, typeDesc, money and tradeTime.
 * fromJson gathers the fields into local nullable variables, so the keys may come in any order. It
 * constructs the object only after endObject. id and tradeTime must be present and non-null or a
 * JsonDataException is thrown, while typeDesc and money may be null or absent. toJson writes the
 * four keys in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class WalletBillingJsonAdapter(moshi: Moshi) : JsonAdapter<WalletBilling>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id",
            "type_desc",
            "money",
            "trade_time")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * This is the same String lookup as stringAdapter but typed to allow null. A JSON null for
     * type_desc or money therefore gives a null field instead of an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "typeDesc")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "tradeTime")

    override fun fromJson(reader: JsonReader): WalletBilling {
        var id: String? = null
        var typeDesc: String? = null
        var money: String? = null
        var tradeTime: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // The indexes follow the order of names in options: 0 id, 1 type_desc, 2 money, 3
            // trade_time. For example, {"id":"7","trade_time":5,"extra":1} sets id and tradeTime,
            // skips "extra", and leaves typeDesc and money null.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'id' was null at ${reader.path}")
                1 -> typeDesc = nullableStringAdapter.fromJson(reader)
                2 -> money = nullableStringAdapter.fromJson(reader)
                3 -> tradeTime = longAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'tradeTime' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared fails here with the missing-property message. A key
        // that appeared with a JSON null already failed inside the loop with the null-value
        // message.
        return WalletBilling(
                id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
                typeDesc = typeDesc,
                money = money,
                tradeTime = tradeTime ?: throw
                JsonDataException("Required property 'tradeTime' missing at ${reader.path}"))
    }

    override fun toJson(writer: JsonWriter, value: WalletBilling?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type_desc")
        nullableStringAdapter.toJson(writer, value.typeDesc)
        writer.name("money")
        nullableStringAdapter.toJson(writer, value.money)
        writer.name("trade_time")
        longAdapter.toJson(writer, value.tradeTime)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("WalletBilling").append(')')
    }
}
