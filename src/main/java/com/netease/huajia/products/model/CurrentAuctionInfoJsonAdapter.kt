/*
 * Converts CurrentAuctionInfo to and from a JSON object whose snake_case keys differ from the
 * property names; for example "price" maps to startingPriceCents and "real_status" maps to
 * auctionStage. The constructor asks Moshi once for one adapter per value type, and both
 * directions route every field through those shared adapters. fromJson collects fields, in any key
 * order, into local nullable holders and builds the object only after the closing brace. So
 * required fields are checked only once the whole object has been read. toJson always emits the
 * ten keys in one fixed order.
 */
package com.netease.huajia.products.model

import app.status3.AuctionStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class CurrentAuctionInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CurrentAuctionInfo>() {
    /**
     * selectName returns an index into this list, and the when branches in fromJson match on it;
     * for example "real_status" gives 4. Reordering the names without renumbering the branches
     * would put values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "begin_time", "end_time",
        "interception_time", "real_status", "price", "final_price", "current_highest_id",
        "current_highest_price", "bid_count")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "auctionId")

    /**
     * Uses the primitive long type and is shared by begin_time, end_time and price; the last
     * argument names only the first of those properties.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "beginTimeSecs")

    /**
     * Uses the boxed Long so that a JSON null comes back as null; it is shared by
     * interception_time, final_price and current_highest_price.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "interceptionTimeSecs")

    private val auctionStageAdapter: JsonAdapter<AuctionStatus> =
        moshi.adapter(AuctionStatus::class.java, emptySet(),
        "auctionStage")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "currentHighestBidId")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "bidCounts")

    /**
     * A capacity of 40 is the exact result length: a 21-character prefix, the 18-character class
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("CurrentAuctionInfo").append(')')
    }

    /**
     * Whether null entries from the nullable adapters appear in the output follows the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: CurrentAuctionInfo?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.auctionId)
        writer.name("begin_time")
        longAdapter.toJson(writer, value_.beginTimeSecs)
        writer.name("end_time")
        longAdapter.toJson(writer, value_.endTimeSecs)
        writer.name("interception_time")
        nullableLongAdapter.toJson(writer, value_.interceptionTimeSecs)
        writer.name("real_status")
        auctionStageAdapter.toJson(writer, value_.auctionStage)
        writer.name("price")
        longAdapter.toJson(writer, value_.startingPriceCents)
        writer.name("final_price")
        nullableLongAdapter.toJson(writer, value_.finalPriceCents)
        writer.name("current_highest_id")
        nullableStringAdapter.toJson(writer, value_.currentHighestBidId)
        writer.name("current_highest_price")
        nullableLongAdapter.toJson(writer, value_.currentPriceCents)
        writer.name("bid_count")
        nullableIntAdapter.toJson(writer, value_.bidCounts)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): CurrentAuctionInfo {
        reader.beginObject()
        var auctionId: String? = null
        var beginTimeSecs: Long? = null
        var endTimeSecs: Long? = null
        var interceptionTimeSecs: Long? = null
        var auctionStage: AuctionStatus? = null
        var startingPriceCents: Long? = null
        var finalPriceCents: Long? = null
        var currentHighestBidId: String? = null
        var currentPriceCents: Long? = null
        var bidCounts: Int? = null
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one, so the last
            // occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    // For this and the other required fields, a JSON null is rejected at once,
                    // while an absent key is caught after endObject by missingProperty.
                    auctionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("auctionId",
                        "id", reader)
                }
                1 -> {
                    beginTimeSecs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beginTimeSecs", "begin_time", reader)
                }
                2 -> {
                    endTimeSecs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTimeSecs", "end_time", reader)
                }
                3 -> {
                    interceptionTimeSecs = nullableLongAdapter.fromJson(reader)
                }
                4 -> {
                    // Neither this line nor the constructor call checks for null, so a missing or
                    // null real_status leaves auctionStage null.
                    auctionStage = auctionStageAdapter.fromJson(reader)
                }
                5 -> {
                    startingPriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startingPriceCents", "price", reader)
                }
                6 -> {
                    finalPriceCents = nullableLongAdapter.fromJson(reader)
                }
                7 -> {
                    currentHighestBidId = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    currentPriceCents = nullableLongAdapter.fromJson(reader)
                }
                9 -> {
                    bidCounts = nullableIntAdapter.fromJson(reader)
                }
                -1 -> {
                    // An unknown key has its name and its value consumed together, so the reader
                    // stays positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CurrentAuctionInfo(
            auctionId = auctionId ?: throw Util.missingProperty("auctionId", "id", reader),
            beginTimeSecs = beginTimeSecs ?: throw Util.missingProperty("beginTimeSecs",
                "begin_time", reader),
            endTimeSecs = endTimeSecs ?: throw Util.missingProperty("endTimeSecs", "end_time", reader),
            interceptionTimeSecs = interceptionTimeSecs,
            auctionStage = auctionStage,
            startingPriceCents = startingPriceCents ?: throw
            Util.missingProperty("startingPriceCents", "price", reader),
            finalPriceCents = finalPriceCents,
            currentHighestBidId = currentHighestBidId,
            currentPriceCents = currentPriceCents,
            bidCounts = bidCounts,
        )
    }
}
