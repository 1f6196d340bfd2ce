/*
 * Reads and writes BidHistoryPayload as a JSON object with the keys "bid_list", "auction" and
 * "has_more". Each bid list element is delegated to the BidInfo adapter obtained from Moshi, and
 * the auction object goes to the adapter for BidHistoryPayload.Auction. Parsing collects nullable
 * locals and then enforces the required fields when the payload is built.
 */
package com.netease.huajia.product_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BidHistoryPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BidHistoryPayload>() {
  private val options: Options = Options.of("bid_list", "auction", "has_more")

  /**
   * The type is built at run time as List<BidInfo> so that Moshi supplies an adapter for the
   * element type, not for a raw List.
   */
  private val bidsAdapter: JsonAdapter<List<BidInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BidInfo::class.java), emptySet(),
      "bids")

  private val auctionAdapter: JsonAdapter<BidHistoryPayload.Auction?> =
      moshi.adapter(BidHistoryPayload.Auction::class.java, emptySet(), "auction")

  private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasMore")

  override fun fromJson(reader: JsonReader): BidHistoryPayload {
    // These locals start as null so that a key missing from the input can be told apart from a key
    // that was read.
    var bids: List<BidInfo>? = null
    var auction: BidHistoryPayload.Auction? = null
    var hasMore: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit "bid_list": null fails at once with unexpectedNull. An absent key falls
        // through to the missingProperty check at construction.
        0 -> bids = bidsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bids", "bid_list",
            reader)
        1 -> auction = auctionAdapter.fromJson(reader)
        // This takes the same null-versus-missing split as bids. For example, "has_more": null
        // throws here, while {"bid_list": []} with no has_more throws missingProperty below.
        2 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
            "has_more", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are evaluated in order, so input lacking both required keys reports "bids" first.
    return BidHistoryPayload(
        bids = bids ?: throw Util.missingProperty("bids", "bid_list", reader),
        auction = auction,
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
    )
  }

  /**
   * Writes all three keys, and "auction" is passed even when null. Whether that null reaches the
   * output is decided by the writer.
   */
  override fun toJson(writer: JsonWriter, value: BidHistoryPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bid_list")
    bidsAdapter.toJson(writer, value.bids)
    writer.name("auction")
    auctionAdapter.toJson(writer, value.auction)
    writer.name("has_more")
    hasMoreAdapter.toJson(writer, value.hasMore)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("BidHistoryPayload").append(')')
  }
}
