/*
 * Converts BidHistoryPayload.Auction to and from a flat JSON object of six keys. Start and end
 * times are required longs. The two highest-bid identifiers, the stage and the bid count are
 * optional. A single String adapter serves both identifier fields, and a single Long adapter
 * serves both time fields. fromJson gathers each key into a nullable local and checks that the
 * required times are present when it constructs the object.
 */
package com.netease.huajia.product_detail.model

import app.status3.AuctionStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BidHistoryPayload_AuctionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BidHistoryPayload.Auction>() {
  /**
   * The list order fixes the indices 0 to 5 that the when branches in fromJson match. Reordering
   * the names without changing those branches would send values to the wrong fields.
   */
  private val options: Options = Options.of("current_highest_id", "current_highest_uid", "begin_time",
      "end_time", "real_status", "bid_count")

  /**
   * Shared by current_highest_id and current_highest_uid. The "currentHighestBidId" argument names
   * only the first of them.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "currentHighestBidId")

  /**
   * Shared by begin_time and end_time. Because Long::class.java is the primitive type, the adapter
   * does not accept nulls, and the nullable type is there only to fit the Elvis checks below.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "beginTimeSecs")

  private val auctionStageAdapter: JsonAdapter<AuctionStatus?> =
      moshi.adapter(AuctionStatus::class.java, emptySet(), "auctionStage")

  /**
   * javaObjectType asks for the boxed Integer adapter, which can return null, so "bid_count": null
   * is stored as null rather than rejected.
   */
  private val bidCountAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "bidCount")

  override fun fromJson(reader: JsonReader): BidHistoryPayload.Auction {
    var currentHighestBidId: String? = null
    var currentHighestBidderUid: String? = null
    var beginTimeSecs: Long? = null
    var endTimeSecs: Long? = null
    var auctionStage: AuctionStatus? = null
    var bidCount: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> currentHighestBidId = stringAdapter.fromJson(reader)
        1 -> currentHighestBidderUid = stringAdapter.fromJson(reader)
        // For example, "begin_time": null throws unexpectedNull naming beginTimeSecs and
        // begin_time. An object with no begin_time key gets past the loop and throws
        // missingProperty at construction.
        2 -> beginTimeSecs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beginTimeSecs",
            "begin_time", reader)
        3 -> endTimeSecs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTimeSecs",
            "end_time", reader)
        4 -> auctionStage = auctionStageAdapter.fromJson(reader)
        5 -> bidCount = bidCountAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the two times can fail here. The other four fields are passed on as read, null when
    // absent.
    return BidHistoryPayload.Auction(
        currentHighestBidId = currentHighestBidId,
        currentHighestBidderUid = currentHighestBidderUid,
        beginTimeSecs = beginTimeSecs ?: throw Util.missingProperty("beginTimeSecs", "begin_time",
            reader),
        endTimeSecs = endTimeSecs ?: throw Util.missingProperty("endTimeSecs", "end_time", reader),
        auctionStage = auctionStage,
        bidCount = bidCount
    )
  }

  /**
   * Every key is always written in the order of the options list, including the optional ones when
   * they are null.
   */
  override fun toJson(writer: JsonWriter, value: BidHistoryPayload.Auction?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("current_highest_id")
    stringAdapter.toJson(writer, value.currentHighestBidId)
    writer.name("current_highest_uid")
    stringAdapter.toJson(writer, value.currentHighestBidderUid)
    writer.name("begin_time")
    longAdapter.toJson(writer, value.beginTimeSecs)
    writer.name("end_time")
    longAdapter.toJson(writer, value.endTimeSecs)
    writer.name("real_status")
    auctionStageAdapter.toJson(writer, value.auctionStage)
    writer.name("bid_count")
    bidCountAdapter.toJson(writer, value.bidCount)
    writer.endObject()
  }

  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("BidHistoryPayload.Auction").append(')')
  }
}
