/*
 * Maps MySubscribedAuctionProductListPayload to and from JSON whose keys goods_list and
 * goods_count differ from the Kotlin property names. fromJson reads keys in any order, hands each
 * value to the child adapter picked by its index in options, and skips unknown keys. The list and
 * has_more are required and non-null, while both counts may be null or missing. toJson always
 * writes goods_list, goods_count, to_pay_order_count and has_more in that order.
 */
package com.netease.huajia.my_auction.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class MySubscribedAuctionProductListPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<MySubscribedAuctionProductListPayload>() {
  /**
   * The indices 0 to 3 of these names are the cases that fromJson switches on, so reordering them
   * means reordering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("goods_list", "goods_count",
      "to_pay_order_count", "has_more")

  private val auctionProductsAdapter: JsonAdapter<List<SubscribedAuctionProduct>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubscribedAuctionProduct::class.java),
      emptySet(), "auctionProducts")

  /**
   * The boxed Long type lets a JSON null pass through as null instead of failing.
   */
  private val subscribedAuctionCountAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "subscribedAuctionCount")

  private val toPayOrderCountAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "toPayOrderCount")

  private val hasMoreAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "hasMore")

  override fun fromJson(reader: JsonReader): MySubscribedAuctionProductListPayload {
    var auctionProducts: List<SubscribedAuctionProduct>? = null
    var subscribedAuctionCount: Long? = null
    var toPayOrderCount: Int? = null
    var hasMore: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null list throws, whereas an empty array is accepted as an empty list.
        0 -> auctionProducts = auctionProductsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("auctionProducts", "goods_list", reader)
        // There is no null check, so null or an absent goods_count stays null.
        1 -> subscribedAuctionCount = subscribedAuctionCountAdapter.fromJson(reader)
        2 -> toPayOrderCount = toPayOrderCountAdapter.fromJson(reader)
        3 -> hasMore = hasMoreAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("hasMore", "has_more", reader)
        -1 -> {
          // Both the unknown name and its whole value, nested or not, must be consumed before
          // hasNext is called again.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"goods_list":[],"goods_count":null,"has_more":true} gives an empty list, a
    // null count, a null toPayOrderCount and hasMore true. Omitting has_more throws
    // missingProperty.
    return MySubscribedAuctionProductListPayload(
        auctionProducts = auctionProducts ?:
            throw Util.missingProperty("auctionProducts", "goods_list", reader),
        subscribedAuctionCount = subscribedAuctionCount,
        toPayOrderCount = toPayOrderCount,
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MySubscribedAuctionProductListPayload?) {
    // Writing null is refused. The nullSafe wrapper is the way to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goods_list")
    auctionProductsAdapter.toJson(writer, value_.auctionProducts)
    writer.name("goods_count")
    subscribedAuctionCountAdapter.toJson(writer, value_.subscribedAuctionCount)
    writer.name("to_pay_order_count")
    toPayOrderCountAdapter.toJson(writer, value_.toPayOrderCount)
    writer.name("has_more")
    hasMoreAdapter.toJson(writer, value_.hasMore)
    writer.endObject()
  }

  /**
   * The capacity of 59 is the 21-character prefix, plus the 37-character type name, plus the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("MySubscribedAuctionProductListPayload").append(')')
  }
}
