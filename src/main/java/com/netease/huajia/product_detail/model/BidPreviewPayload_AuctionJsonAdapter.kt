/*
 * Converts the auction part of a bid preview between JSON and BidPreviewPayload.Auction using
 * Moshi. fromJson reads the object once and matches each key against options by index. It stores
 * each value in a local nullable and builds the object only after endObject, failing on any
 * required key that never appeared. toJson writes the five keys back in the same order. Each of
 * the two Long adapters is shared by two fields of the same type.
 */
package com.netease.huajia.product_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BidPreviewPayload_AuctionJsonAdapter(moshi: Moshi) : JsonAdapter<BidPreviewPayload.Auction>() {
  /**
   * The index order is the contract with the when branches in fromJson: 0 is price and 4 is
   * need_deposit. A new key must be appended here and given a matching branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("price",
      "interception_price", "current_highest_price", "bid_increment", "need_deposit")

  private val startingPriceCentsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "startingPriceCents")

  /**
   * This boxed Long adapter turns a JSON null into null instead of failing, so interception_price
   * and current_highest_price may be null or absent.
   */
  private val buyoutPriceCentsAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "buyoutPriceCents")

  private val needDepositAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "needDeposit")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("BidPreviewPayload.Auction").append(')') }

  override fun fromJson(reader: JsonReader): BidPreviewPayload.Auction {
    var startingPriceCents: Long? = null
    var buyoutPriceCents: Long? = null
    var currentPriceCents: Long? = null
    var bidStepCents: Long? = null
    var needDeposit: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required key fails here with unexpectedNull. A key repeated in
        // the object overwrites the earlier value.
        0 -> startingPriceCents = startingPriceCentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startingPriceCents",
            "price", reader)
        1 -> buyoutPriceCents = buyoutPriceCentsAdapter.fromJson(reader)
        2 -> currentPriceCents = buyoutPriceCentsAdapter.fromJson(reader)
        3 -> bidStepCents = startingPriceCentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bidStepCents",
            "bid_increment", reader)
        4 -> needDeposit = needDepositAdapter.fromJson(reader) ?: throw Util.unexpectedNull("needDeposit",
            "need_deposit", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked only after the whole object is read. For example,
    // {"price":100,"bid_increment":10} throws missingProperty for need_deposit, while the two
    // nullable prices simply stay null.
    return BidPreviewPayload.Auction(
        startingPriceCents = startingPriceCents ?: throw Util.missingProperty("startingPriceCents",
            "price", reader),
        buyoutPriceCents = buyoutPriceCents,
        currentPriceCents = currentPriceCents,
        bidStepCents = bidStepCents ?: throw Util.missingProperty("bidStepCents", "bid_increment",
            reader),
        needDeposit = needDeposit ?: throw Util.missingProperty("needDeposit", "need_deposit",
            reader)
    )
  }

  /**
   * Keys go out in options order, and both nullable prices pass through the boxed adapter.
   */
  override fun toJson(writer: JsonWriter, value: BidPreviewPayload.Auction?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("price")
    startingPriceCentsAdapter.toJson(writer, value.startingPriceCents)
    writer.name("interception_price")
    buyoutPriceCentsAdapter.toJson(writer, value.buyoutPriceCents)
    writer.name("current_highest_price")
    buyoutPriceCentsAdapter.toJson(writer, value.currentPriceCents)
    writer.name("bid_increment")
    startingPriceCentsAdapter.toJson(writer, value.bidStepCents)
    writer.name("need_deposit")
    needDepositAdapter.toJson(writer, value.needDeposit)
    writer.endObject()
  }
}
