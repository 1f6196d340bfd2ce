/*
 * Converts PayOrderInfo to and from a JSON object keyed id, money, result_price, artist_pay_rate,
 * artist_service_fee, channel_fee, channel_fee_desc and channel_fee_tips. Three value adapters are
 * looked up from the Moshi instance at construction and shared across fields: the String one
 * serves three keys and the Long one four. fromJson accepts keys in any order and tolerates
 * missing ones, while toJson writes all eight in a fixed order.
 */
package com.netease.huajia.product_order_preview.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PayOrderInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PayOrderInfo>() {

    /**
     * The position of each name here is the index selectName returns, so the numbered branches in
     * fromJson must be changed together with this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "money", "result_price",
        "artist_pay_rate", "artist_service_fee", "channel_fee", "channel_fee_desc",
        "channel_fee_tips")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "moneyCents")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "artistPayRate")

    /**
     * Capacity 34 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 12 for
     * "PayOrderInfo" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PayOrderInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): PayOrderInfo {
        var id: String? = null
        var moneyCents: Long? = null
        var resultPriceCents: Long? = null
        var artistPayRate: Int? = null
        var artistServiceFeeCents: Long? = null
        var channelFeeCents: Long? = null
        var channelFeeDesc: String? = null
        var channelFeeTips: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one; a key that never
            // appears leaves its local at null.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                1 -> moneyCents = longAdapter.fromJson(reader)
                2 -> resultPriceCents = longAdapter.fromJson(reader)
                3 -> artistPayRate = integerAdapter.fromJson(reader)
                4 -> artistServiceFeeCents = longAdapter.fromJson(reader)
                5 -> channelFeeCents = longAdapter.fromJson(reader)
                6 -> channelFeeDesc = stringAdapter.fromJson(reader)
                7 -> channelFeeTips = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also consumes a nested object or array, so an unknown key with a
                    // structured value is passed over whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PayOrderInfo(
            id = id,
            moneyCents = moneyCents,
            resultPriceCents = resultPriceCents,
            artistPayRate = artistPayRate,
            artistServiceFeeCents = artistServiceFeeCents,
            channelFeeCents = channelFeeCents,
            channelFeeDesc = channelFeeDesc,
            channelFeeTips = channelFeeTips,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PayOrderInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every name is written even when its property is null; whether such a null pair shows up
        // in the output follows the writer's serializeNulls setting.
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("money")
        longAdapter.toJson(writer, value_.moneyCents)
        writer.name("result_price")
        longAdapter.toJson(writer, value_.resultPriceCents)
        writer.name("artist_pay_rate")
        integerAdapter.toJson(writer, value_.artistPayRate)
        writer.name("artist_service_fee")
        longAdapter.toJson(writer, value_.artistServiceFeeCents)
        writer.name("channel_fee")
        longAdapter.toJson(writer, value_.channelFeeCents)
        writer.name("channel_fee_desc")
        stringAdapter.toJson(writer, value_.channelFeeDesc)
        writer.name("channel_fee_tips")
        stringAdapter.toJson(writer, value_.channelFeeTips)
        writer.endObject()
    }
}
