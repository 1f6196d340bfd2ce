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
   * The position of each JSON name here is the index matched in b, so reordering or inserting
   * names shifts every case below.
   */
  private val optionsReader: JsonReader.Options = JsonReader.Options.a("id", 
      "deposit", "need_deposit", "price", "reserve_price", "interception_price", 
      "begin_time", "end_time", "auction_publish_confirm_tip", "auction_publish_tip")

  private val idAdapter: JsonAdapter<String> = moshi.f(String::class.java, emptySet(), "id")

  /**
   * Shared by deposit and interception_price, so both keys read and write null without error.
   */
  private val depositCentsAdapter: JsonAdapter<Long?> = moshi.f(Long::class.javaObjectType, 
      emptySet(), "depositCents")

  private val needPayDepositAdapter: JsonAdapter<Boolean> =
      moshi.f(Boolean::class.javaPrimitiveType!!, emptySet(), "needPayDeposit")

  /**
   * Shared by price, reserve_price, begin_time and end_time; all four must be JSON numbers and
   * none may be null.
   */
  private val startingPriceCentsAdapter: JsonAdapter<Long> =
      moshi.f(Long::class.javaPrimitiveType!!, emptySet(), "startingPriceCents")

  private val publishConfirmDialogTipAdapter: JsonAdapter<String?> =
      moshi.f(String::class.java, emptySet(), "publishConfirmDialogTip")

  private val publishSuccessDialogTipAdapter: JsonAdapter<PublishSuccessDialogTip?> =
      moshi.f(PublishSuccessDialogTip::class.java, emptySet(), "publishSuccessDialogTip")

  public override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("PublishProductPayload.Product.Auction")
      append(')')
  }

  /**
   * Reads one auction object; keys may come in any order and a repeated key keeps its last value.
   */
  public override fun b(reader: JsonReader): PublishProductPayload.Product.Auction {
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
    reader.v()
    while (reader.n()) {
      when (reader.h0(optionsReader)) {
        -1 -> {
          reader.k0()
          reader.F()
        }
        0 -> {
          // An explicit null id fails right away, while a missing id only fails after the whole
          // object is read.
          id = idAdapter.b(reader) ?: throw Util.w("id", "id", reader)
        }
        1 -> depositCents = depositCentsAdapter.b(reader)
        2 -> {
          val read = needPayDepositAdapter.b(reader)
          if (read == null) {
            val message = Util.w("needPayDeposit", "need_deposit", reader)
            throw message
          } else {
            needPayDeposit = read
          }
        }
        3 -> {
          val read = startingPriceCentsAdapter.b(reader)
          if (read == null) {
            val message = Util.w("startingPriceCents", "price", reader)
            throw message
          } else {
            startingPriceCents = read
          }
        }
        4 -> {
          // Reuses the starting-price adapter, so reserve_price must also be a non-null number or
          // reading fails.
          val read = startingPriceCentsAdapter.b(reader)
          if (read == null) {
            val message = Util.w("reservePriceCents", "reserve_price", reader)
            throw message
          } else {
            reservePriceCents = read
          }
        }
        // interception_price is optional: a missing key or explicit null leaves buyoutPriceCents
        // null.
        5 -> buyoutPriceCents = depositCentsAdapter.b(reader)
        6 -> {
          val read = startingPriceCentsAdapter.b(reader)
          if (read == null) {
            val message = Util.w("startingTsSecs", "begin_time", reader)
            throw message
          } else {
            startingTsSecs = read
          }
        }
        7 -> {
          val read = startingPriceCentsAdapter.b(reader)
          if (read == null) {
            val message = Util.w("endingTsSecs", "end_time", reader)
            throw message
          } else {
            endingTsSecs = read
          }
        }
        8 -> publishConfirmDialogTip = publishConfirmDialogTipAdapter.b(reader)
        9 -> publishSuccessDialogTip = publishSuccessDialogTipAdapter.b(reader)
        else -> {  //unreachable
        }
      }
    }
    reader.x()
    // Required fields still null here were never present in the JSON, so this reports them as
    // missing rather than as null.
    return PublishProductPayload.Product.Auction(
        id = id ?: throw Util.o("id", "id", reader),
        depositCents = depositCents,
        needPayDeposit = needPayDeposit ?: throw Util.o("needPayDeposit",
            "need_deposit", reader),
        startingPriceCents = startingPriceCents ?: throw Util.o("startingPriceCents",
            "price", reader),
        reservePriceCents = reservePriceCents ?: throw Util.o("reservePriceCents",
            "reserve_price", reader),
        buyoutPriceCents = buyoutPriceCents,
        startingTsSecs = startingTsSecs ?: throw Util.o("startingTsSecs",
            "begin_time", reader),
        endingTsSecs = endingTsSecs ?: throw Util.o("endingTsSecs", "end_time",
            reader),
        publishConfirmDialogTip = publishConfirmDialogTip,
        publishSuccessDialogTip = publishSuccessDialogTip
    )
  }

  /**
   * Writes every key in a fixed order, including optional ones as JSON null, so the output always
   * has all ten names.
   */
  public override fun i(writer: JsonWriter, value_: PublishProductPayload.Product.Auction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.l()
    writer.L("id")
    idAdapter.i(writer, value_.id)
    writer.L("deposit")
    depositCentsAdapter.i(writer, value_.depositCents)
    writer.L("need_deposit")
    needPayDepositAdapter.i(writer, value_.needPayDeposit)
    writer.L("price")
    startingPriceCentsAdapter.i(writer, value_.startingPriceCents)
    writer.L("reserve_price")
    startingPriceCentsAdapter.i(writer, value_.reservePriceCents)
    writer.L("interception_price")
    depositCentsAdapter.i(writer, value_.buyoutPriceCents)
    writer.L("begin_time")
    startingPriceCentsAdapter.i(writer, value_.startingTsSecs)
    writer.L("end_time")
    startingPriceCentsAdapter.i(writer, value_.endingTsSecs)
    writer.L("auction_publish_confirm_tip")
    publishConfirmDialogTipAdapter.i(writer, value_.publishConfirmDialogTip)
    writer.L("auction_publish_tip")
    publishSuccessDialogTipAdapter.i(writer, value_.publishSuccessDialogTip)
    writer.y()
  }
}
