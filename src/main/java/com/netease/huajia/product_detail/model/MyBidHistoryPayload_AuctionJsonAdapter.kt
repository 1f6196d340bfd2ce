/*
 * Converts MyBidHistoryPayload.Auction to and from a JSON object whose only known key,
 * current_highest_id, maps to currentHighestBidId. The field is optional: when the key is absent,
 * fromJson yields an Auction with a null id, and unknown keys are skipped.
 */
package com.netease.huajia.product_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MyBidHistoryPayload_AuctionJsonAdapter(moshi: Moshi) :
    JsonAdapter<MyBidHistoryPayload.Auction>()  {
    private val options: JsonReader.Options = JsonReader.Options.of("current_highest_id")
    private val currentHighestBidIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "currentHighestBidId")

    override fun fromJson(reader: JsonReader): MyBidHistoryPayload.Auction {
        var currentHighestBidId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // The value is stored without a null check. If the key repeats, the last value
                // wins.
                0 -> currentHighestBidId = currentHighestBidIdAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return MyBidHistoryPayload.Auction(
            currentHighestBidId = currentHighestBidId
        )
    }

    override fun toJson(writer: JsonWriter, value: MyBidHistoryPayload.Auction?) {
        if (value == null) {
            // A null Auction is rejected rather than written, so callers that need to write nulls
            // must use the nullSafe wrapper named in the message.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("current_highest_id")
        this.currentHighestBidIdAdapter.toJson(writer, value.currentHighestBidId)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 49 matches the built text exactly: 20 + 1 + 27 + 1 characters.
        return  buildString(49) {
            append("GeneratedJsonAdapter")
            append('(')
            append("MyBidHistoryPayload.Auction")
            append(')')
        }
    }
}
