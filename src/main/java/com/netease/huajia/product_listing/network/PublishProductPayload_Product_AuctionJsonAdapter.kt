/*
 * Converts between JSON objects and PublishProductPayload.Product.Auction with Moshi, mapping
 * snake_case keys such as need_deposit and interception_price onto the model's properties.
 * fromJson reads the keys in any order into nullable locals and matches each one by its index in
 * optionsReader. It builds the model only after the whole object has been read. A required key
 * that is present but null fails at once with unexpectedNull, while a required key that is absent
 * fails at the end with missingProperty. toJson writes all ten keys in a fixed order, and the
 * per-type adapters are resolved once in the constructor and shared across fields of the same
 * type.
 */
package com.netease.huajia.product_listing.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.netease.huajia.product_listing.model.PublishSuccessDialogTip

class PublishProductPayload_Product_AuctionJsonAdapter(moshi: Moshi) :
  JsonAdapter<PublishProductPayload.Product.Auction>() {
  /**
   * Each name's position in this list is the index that selectName returns, so the when branches
   * in fromJson must follow the same order; inserting a key shifts every later branch.
   */
  private val optionsReader: JsonReader.Options = JsonReader.Options.of("id", 
      "deposit", "need_deposit", "price", "reserve_price", "interception_price", 
      "begin_time", "end_time", "auction_publish_confirm_tip", "auction_publish_tip")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * This nullable Long adapter also serves interception_price (buyoutPriceCents), so an explicit
   * JSON null yields null for both fields instead of an error.
   */
  private val depositCentsAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, 
      emptySet(), "depositCents")

  private val needPayDepositAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "needPayDeposit")

  /**
   * This primitive long adapter is shared by price, reserve_price, begin_time and end_time;
   * fromJson turns a null result from it into unexpectedNull with the matching property and key.
   */
  private val startingPriceCentsAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "startingPriceCents")

  private val publishConfirmDialogTipAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "publishConfirmDialogTip")

  private val publishSuccessDialogTipAdapter: JsonAdapter<PublishSuccessDialogTip?> =
      moshi.adapter(PublishSuccessDialogTip::class.java, emptySet(), "publishSuccessDialogTip")

  /**
   * A capacity of 59 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 37 for
   * the type name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("PublishProductPayload.Product.Auction")
      append(')')
  }

  public override fun fromJson(reader: JsonReader): PublishProductPayload.Product.Auction {
    var id: String? = null
    var depositCents: Long? = null
    var needPayDeposit: Boolean? = null
    var startingPriceCents: Long? = null
    var reservePriceCents: Long? = null
    var buyoutPriceCents: Long? = null
    var startingTsSecs: Long? = null
    var endingTsSecs: Long? = null
    var publishConfirmDialogTip: String? = null
    var publishSuccessDialogTip: PublishSuccessDialogTip? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(optionsReader)) {
        -1 -> {
          // Unknown keys give -1, and both the name and its value must be skipped so that the
          // reader stops on the next key; nested unknown values are skipped whole.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // If a key appears twice, the later value overwrites the earlier one, here and in every
          // other branch.
          id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        // An absent deposit and a null deposit both leave depositCents null, which the model
        // accepts.
        1 -> depositCents = depositCentsAdapter.fromJson(reader)
        2 -> {
          val read = needPayDepositAdapter.fromJson(reader)
          if (read == null) {
            val message = Util.unexpectedNull("needPayDeposit", "need_deposit", reader)
            throw message
          } else {
            needPayDeposit = read
          }
        }
        3 -> {
          val read = startingPriceCentsAdapter.fromJson(reader)
          if (read == null) {
            val message = Util.unexpectedNull("startingPriceCents", "price", reader)
            throw message
          } else {
            startingPriceCents = read
          }
        }
        4 -> {
          val read = startingPriceCentsAdapter.fromJson(reader)
          if (read == null) {
            val message = Util.unexpectedNull("reservePriceCents", "reserve_price", reader)
            throw message
          } else {
            reservePriceCents = read
          }
        }
        5 -> buyoutPriceCents = depositCentsAdapter.fromJson(reader)
        6 -> {
          val read = startingPriceCentsAdapter.fromJson(reader)
          if (read == null) {
            val message = Util.unexpectedNull("startingTsSecs", "begin_time", reader)
            throw message
          } else {
            startingTsSecs = read
          }
        }
        7 -> {
          val read = startingPriceCentsAdapter.fromJson(reader)
          if (read == null) {
            val message = Util.unexpectedNull("endingTsSecs", "end_time", reader)
            throw message
          } else {
            endingTsSecs = read
          }
        }
        8 -> publishConfirmDialogTip = publishConfirmDialogTipAdapter.fromJson(reader)
        9 -> publishSuccessDialogTip = publishSuccessDialogTipAdapter.fromJson(reader)
        else -> {  //unreachable
        }
      }
    }
    // Required fields are checked only after endObject, in argument order, so for {"id":"a"} the
    // first failure reported is the missing need_deposit.
    reader.endObject()
    return PublishProductPayload.Product.Auction(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        depositCents = depositCents,
        needPayDeposit = needPayDeposit ?: throw Util.missingProperty("needPayDeposit",
            "need_deposit", reader),
        startingPriceCents = startingPriceCents ?: throw Util.missingProperty("startingPriceCents",
            "price", reader),
        reservePriceCents = reservePriceCents ?: throw Util.missingProperty("reservePriceCents",
            "reserve_price", reader),
        buyoutPriceCents = buyoutPriceCents,
        startingTsSecs = startingTsSecs ?: throw Util.missingProperty("startingTsSecs",
            "begin_time", reader),
        endingTsSecs = endingTsSecs ?: throw Util.missingProperty("endingTsSecs", "end_time",
            reader),
        publishConfirmDialogTip = publishConfirmDialogTip,
        publishSuccessDialogTip = publishSuccessDialogTip
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PublishProductPayload.Product.Auction?) {
    if (value_ == null) {
      // An Auction value itself is never written as JSON null here; callers must wrap the adapter
      // to allow that.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("deposit")
    // Nullable fields such as deposit are always written with their name; whether a null value
    // appears in the output depends on the writer's null settings.
    depositCentsAdapter.toJson(writer, value_.depositCents)
    writer.name("need_deposit")
    needPayDepositAdapter.toJson(writer, value_.needPayDeposit)
    writer.name("price")
    startingPriceCentsAdapter.toJson(writer, value_.startingPriceCents)
    writer.name("reserve_price")
    startingPriceCentsAdapter.toJson(writer, value_.reservePriceCents)
    writer.name("interception_price")
    depositCentsAdapter.toJson(writer, value_.buyoutPriceCents)
    writer.name("begin_time")
    startingPriceCentsAdapter.toJson(writer, value_.startingTsSecs)
    writer.name("end_time")
    startingPriceCentsAdapter.toJson(writer, value_.endingTsSecs)
    writer.name("auction_publish_confirm_tip")
    publishConfirmDialogTipAdapter.toJson(writer, value_.publishConfirmDialogTip)
    writer.name("auction_publish_tip")
    publishSuccessDialogTipAdapter.toJson(writer, value_.publishSuccessDialogTip)
    writer.endObject()
  }
}
