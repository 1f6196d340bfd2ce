/*
 * Maps the extras part of a bid preview between JSON and BidPreviewPayload.Extras, handing nested
 * objects to the NormalTextRule and ConfirmDialogText adapters that Moshi supplies. fromJson reads
 * keys in any order into local nullables and skips unknown keys. After endObject it requires the
 * first four keys and leaves max_bid_price, reserve_price_tip and user_anonymous_status optional.
 * toJson writes all seven keys in options order.
 */
package com.netease.huajia.product_detail.model

import anonymity.AnonymityMode
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BidPreviewPayload_ExtrasJsonAdapter(moshi: Moshi) : JsonAdapter<BidPreviewPayload.Extras>() {
  /**
   * Indices 0 to 6 line up with the when branches in fromJson. Reordering this list without
   * changing those branches would store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("has_paid_deposit",
      "deposit_rule", "bid_increase_rule", "bid_confirm_content", "max_bid_price",
      "reserve_price_tip", "user_anonymous_status")

  private val hasPaidDepositAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasPaidDeposit")

  /**
   * This adapter is shared by deposit_rule and bid_increase_rule because both hold a
   * NormalTextRule. Nested parsing follows whichever adapter Moshi returns for that type.
   */
  private val depositRuleAdapter: JsonAdapter<BidPreviewPayload.NormalTextRule> =
      moshi.adapter(BidPreviewPayload.NormalTextRule::class.java, emptySet(), "depositRule")

  private val bidConfirmDialogTextAdapter: JsonAdapter<BidPreviewPayload.ConfirmDialogText> =
      moshi.adapter(BidPreviewPayload.ConfirmDialogText::class.java, emptySet(),
      "bidConfirmDialogText")

  private val maxBidPriceAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "maxBidPriceCents")

  private val reservePriceTipAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "reservePriceTip")

  /**
   * The adapter is declared nullable, so a JSON null or an absent user_anonymous_status leaves the
   * mode null. How a value maps to AnonymityMode depends on the adapter Moshi returns for that
   * type.
   */
  private val bidAnonymousStatusAdapter: JsonAdapter<AnonymityMode?> =
      moshi.adapter(AnonymityMode::class.java, emptySet(), "bidAnonymousStatus")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("BidPreviewPayload.Extras").append(')') }

  override fun fromJson(reader: JsonReader): BidPreviewPayload.Extras {
    var hasPaidDeposit: Boolean? = null
    var depositRule: BidPreviewPayload.NormalTextRule? = null
    var bidRule: BidPreviewPayload.NormalTextRule? = null
    var bidConfirmDialogText: BidPreviewPayload.ConfirmDialogText? = null
    var maxBidPriceCents: Long? = null
    var reservePriceTip: String? = null
    var bidAnonymousStatus: AnonymityMode? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> hasPaidDeposit = hasPaidDepositAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasPaidDeposit",
            "has_paid_deposit", reader)
        1 -> depositRule = depositRuleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("depositRule",
            "deposit_rule", reader)
        // bid_increase_rule reuses the deposit rule adapter. A null here is reported under the
        // name bidRule, so the error still names the right field.
        2 -> bidRule = depositRuleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bidRule",
            "bid_increase_rule", reader)
        3 -> bidConfirmDialogText = bidConfirmDialogTextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bidConfirmDialogText",
            "bid_confirm_content", reader)
        // Optional keys 4 to 6 accept null without error, and a repeated key keeps its last value.
        4 -> maxBidPriceCents = maxBidPriceAdapter.fromJson(reader)
        5 -> reservePriceTip = reservePriceTipAdapter.fromJson(reader)
        6 -> bidAnonymousStatus = bidAnonymousStatusAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Named arguments are evaluated in order. For example, an object holding only has_paid_deposit
    // and deposit_rule gets through the loop but throws missingProperty for bid_increase_rule
    // here, before bid_confirm_content is checked.
    return BidPreviewPayload.Extras(
        hasPaidDeposit = hasPaidDeposit ?: throw Util.missingProperty("hasPaidDeposit",
            "has_paid_deposit", reader),
        depositRule = depositRule ?: throw Util.missingProperty("depositRule", "deposit_rule",
            reader),
        bidRule = bidRule ?: throw Util.missingProperty("bidRule", "bid_increase_rule", reader),
        bidConfirmDialogText = bidConfirmDialogText ?: throw Util.missingProperty("bidConfirmDialogText",
            "bid_confirm_content", reader),
        maxBidPriceCents = maxBidPriceCents,
        reservePriceTip = reservePriceTip,
        bidAnonymousStatus = bidAnonymousStatus
    )
  }

  /**
   * Optional fields that are null are handed to their nullable adapters, which write a JSON null
   * for them.
   */
  override fun toJson(writer: JsonWriter, value: BidPreviewPayload.Extras?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("has_paid_deposit")
    hasPaidDepositAdapter.toJson(writer, value.hasPaidDeposit)
    writer.name("deposit_rule")
    depositRuleAdapter.toJson(writer, value.depositRule)
    writer.name("bid_increase_rule")
    depositRuleAdapter.toJson(writer, value.bidRule)
    writer.name("bid_confirm_content")
    bidConfirmDialogTextAdapter.toJson(writer, value.bidConfirmDialogText)
    writer.name("max_bid_price")
    maxBidPriceAdapter.toJson(writer, value.maxBidPriceCents)
    writer.name("reserve_price_tip")
    reservePriceTipAdapter.toJson(writer, value.reservePriceTip)
    writer.name("user_anonymous_status")
    bidAnonymousStatusAdapter.toJson(writer, value.bidAnonymousStatus)
    writer.endObject()
  }
}
