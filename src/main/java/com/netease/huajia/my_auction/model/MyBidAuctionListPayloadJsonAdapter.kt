/*
 * Reads and writes MyBidAuctionListPayload as a JSON object keyed auction_list, auction_count,
 * to_pay_order_count and has_more. fromJson walks the object once, sends each known key by its
 * index in options to the matching child adapter, and skips the rest. After endObject it builds
 * the payload, throwing if auction_list or has_more was absent. toJson emits the four keys in one
 * fixed order.
 */
package com.netease.huajia.my_auction.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.products.model.ProductAuctioningStateInfo

internal class MyBidAuctionListPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<MyBidAuctionListPayload>() {
  /**
   * The position of each name is the index that the when branches in fromJson match, from 0 for
   * auction_list to 3 for has_more.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("auction_list", "auction_count",
      "to_pay_order_count", "has_more")

  private val auctionsAdapter: JsonAdapter<List<ProductAuctioningStateInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductAuctioningStateInfo::class.java),
      emptySet(), "auctions")

  /**
   * javaObjectType selects the boxed Long, so this adapter can read and return null. The primitive
   * Long::class.java could not.
   */
  private val auctionCountAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "auctionCount")

  private val toPayOrderCountAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "toPayOrderCount")

  private val hasMoreAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "hasMore")

  override fun fromJson(reader: JsonReader): MyBidAuctionListPayload {
    var auctions: List<ProductAuctioningStateInfo>? = null
    var auctionCount: Long? = null
    var toPayOrderCount: Int? = null
    var hasMore: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> auctions = auctionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("auctions",
            "auction_list", reader)
        // There is no null check here. A JSON null and a missing key both leave auctionCount null,
        // which the nullable parameter accepts.
        1 -> auctionCount = auctionCountAdapter.fromJson(reader)
        2 -> toPayOrderCount = toPayOrderCountAdapter.fromJson(reader)
        // A JSON null throws immediately, while a missing has_more throws only after the loop.
        3 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
            "has_more", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"auction_list":[],"has_more":false,"x":1} yields an empty list, both counts
    // null and hasMore false, and the x key is skipped.
    return MyBidAuctionListPayload(
        auctions = auctions ?: throw Util.missingProperty("auctions", "auction_list", reader),
        auctionCount = auctionCount,
        toPayOrderCount = toPayOrderCount,
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MyBidAuctionListPayload?) {
    // Null is refused rather than written. Callers that need JSON null output wrap this adapter
    // with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("auction_list")
    auctionsAdapter.toJson(writer, value_.auctions)
    writer.name("auction_count")
    auctionCountAdapter.toJson(writer, value_.auctionCount)
    writer.name("to_pay_order_count")
    toPayOrderCountAdapter.toJson(writer, value_.toPayOrderCount)
    writer.name("has_more")
    hasMoreAdapter.toJson(writer, value_.hasMore)
    writer.endObject()
  }

  /**
   * The capacity of 45 is the 21-character prefix, plus the 23-character type name, plus the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("MyBidAuctionListPayload").append(')')
  }
}
