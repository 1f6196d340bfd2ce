/*
 * Converts between JSON objects and MyBuyersStatisticsPayload with Moshi. fromJson walks the
 * object's keys through a fixed options table and fills four nullable locals. It builds the
 * payload only after the whole object is read, and fails if any field is null or absent. toJson
 * writes the same four keys in a fixed order. The nested "user" object goes through an Artist
 * adapter, and one Int adapter serves all three counts.
 */
package com.netease.huajia.cooperated_buyer.model

import com.netease.huajia.artists.model.Artist
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

internal class MyBuyersStatisticsPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<MyBuyersStatisticsPayload>() {
    public override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(")
        append("MyBuyersStatisticsPayload")
        append(')')
    }

    /**
     * The position of each key here is the index selectName returns, so positions 0 to 3 must
     * match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(("user"), ("order_count"),
            ("buyer_count"), ("rebuy_privilege_buyer_count"))

    private val artistAdapter: JsonAdapter<Artist> = moshi.adapter(Artist::class.java, emptySet(),
            ("myInfo"))

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), ("orderCount"))

    public override fun fromJson(reader: JsonReader): MyBuyersStatisticsPayload {
        var result: MyBuyersStatisticsPayload? = null
        var myInfo: Artist? = null
        var orderCount: Int? = null
        var buyerCount: Int? = null
        var eternalLoveBuyerCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key such as "extra" is dropped together with its value, so the
                    // loop can move on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails at once, at the key where it appears. A repeated key
                // overwrites the value read earlier.
                0 -> myInfo = artistAdapter.fromJson(reader) ?: throw Util.unexpectedNull("myInfo",
                        "user", reader)
                1 -> orderCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderCount",
                        "order_count", reader)
                2 -> buyerCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyerCount",
                        "buyer_count", reader)
                3 -> eternalLoveBuyerCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "eternalLoveBuyerCount", "rebuy_privilege_buyer_count", reader)
            }
        }
        reader.endObject()
        // Absent keys are checked only here, after endObject. For example, an object holding only
        // "user" and "order_count" fails on buyerCount.
        result = MyBuyersStatisticsPayload(
            myInfo = myInfo ?: throw Util.missingProperty("myInfo", "user", reader),
            orderCount = orderCount ?: throw Util.missingProperty("orderCount", "order_count", reader),
            buyerCount = buyerCount ?: throw Util.missingProperty("buyerCount", "buyer_count", reader),
            eternalLoveBuyerCount = eternalLoveBuyerCount ?: throw Util.missingProperty("eternalLoveBuyerCount",
                    "rebuy_privilege_buyer_count", reader)
        )
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: MyBuyersStatisticsPayload?) {
        // A null payload is rejected, so nullable values need the adapter wrapped with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The keys written match the options table, so this output can be read back by fromJson.
        writer.name("user")
        artistAdapter.toJson(writer, value_.myInfo)
        writer.name("order_count")
        intAdapter.toJson(writer, value_.orderCount)
        writer.name("buyer_count")
        intAdapter.toJson(writer, value_.buyerCount)
        writer.name("rebuy_privilege_buyer_count")
        intAdapter.toJson(writer, value_.eternalLoveBuyerCount)
        writer.endObject()
    }
}
