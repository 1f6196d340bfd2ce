/*
 * Reads and writes AuctionInfo as a JSON object with the single to_pay_order_count key. The key is
 * optional, so an absent key and JSON null both give a null count. toJson writes the count back
 * under the same key.
 */
package com.netease.huajia.home_mine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AuctionInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AuctionInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("to_pay_order_count")

    /**
     * This adapter is built from the boxed Int class, so the count may be null.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "toPayOrderCount")

    override fun toString(): String = "GeneratedJsonAdapter(" + "AuctionInfo" + ")"

    override fun fromJson(reader: JsonReader): AuctionInfo {
        var toPayOrderCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, and any other key is skipped
                // together with its value.
                0 -> toPayOrderCount = integerAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // There are no required fields and no defaults, so the constructor is called directly,
        // with no mask and no reflection.
        return AuctionInfo(
            toPayOrderCount = toPayOrderCount
        )
    }

    override fun toJson(writer: JsonWriter, value: AuctionInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("to_pay_order_count")
        integerAdapter.toJson(writer, value.toPayOrderCount)
        writer.endObject()
    }
}
