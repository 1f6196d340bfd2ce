package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [BillingBasics].
 */
class BillingBasicsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BillingBasics>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "type_desc",
        "money",
        "trade_time"
    )

    private val idAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "typeDesc")

    private val tradeTimeAdapter: JsonAdapter<Long> =
        moshi.adapter(java.lang.Long.TYPE, emptySet(), "tradeTime")

    override fun fromJson(reader: JsonReader): BillingBasics {
        reader.beginObject()

        var id: String? = null
        var typeDesc: String? = null
        var money: String? = null
        var tradeTime: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it and its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = idAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> typeDesc = stringAdapter.fromJson(reader)
                2 -> money = stringAdapter.fromJson(reader)
                3 -> tradeTime = tradeTimeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tradeTime", "trade_time", reader)
            }
        }
        reader.endObject()
        return BillingBasics(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            typeDesc = typeDesc,
            money = money,
            tradeTime = tradeTime ?: throw Util.missingProperty("tradeTime", "trade_time", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BillingBasics?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("type_desc")
        stringAdapter.toJson(writer, value_.typeDesc)
        writer.name("money")
        stringAdapter.toJson(writer, value_.money)
        writer.name("trade_time")
        tradeTimeAdapter.toJson(writer, value_.tradeTime)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("BillingBasics").append(')')
    }
}
