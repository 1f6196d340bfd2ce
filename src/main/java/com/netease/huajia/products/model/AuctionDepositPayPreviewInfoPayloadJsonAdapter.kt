/*
 * Maps AuctionDepositPayPreviewInfoPayload to and from a JSON object whose keys account,
 * pay_methods and pay_order differ from the Kotlin property names. fromJson reads each key into a
 * nullable local through its own delegate adapter and skips unknown keys. After endObject it
 * throws if any of the three was never seen. toJson writes the three keys back in that order. The
 * nested pay_order object goes through a separate PayAmountInfo adapter obtained from Moshi, so
 * both adapters run for one payload.
 */
package com.netease.huajia.products.model

import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class AuctionDepositPayPreviewInfoPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<AuctionDepositPayPreviewInfoPayload>() {
  /**
   * Positions 0, 1 and 2 must stay aligned with the when branches in fromJson. Reordering one
   * without the other would store values in the wrong locals.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("account", "pay_methods",
      "pay_order")

  private val payAccountAdapter: JsonAdapter<PayAccountForOrder> =
      moshi.adapter(PayAccountForOrder::class.java, emptySet(), "payAccount")

  /**
   * Built from the parameterized type List<PayMethod> so that Moshi finds the element adapter. An
   * empty JSON array gives an empty list, while null is rejected in fromJson.
   */
  private val payMethodsAdapter: JsonAdapter<List<PayMethod>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PayMethod::class.java),
      emptySet(), "payMethods")

  private val payAmountInfoAdapter: JsonAdapter<AuctionDepositPayPreviewInfoPayload.PayAmountInfo>
      = moshi.adapter(AuctionDepositPayPreviewInfoPayload.PayAmountInfo::class.java, emptySet(),
      "payAmountInfo")

  public override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("AuctionDepositPayPreviewInfoPayload").append(')') }

  public override fun fromJson(reader: JsonReader):
      AuctionDepositPayPreviewInfoPayload {
    var payAccount: PayAccountForOrder? = null
    var payMethods: List<PayMethod>? = null
    var payAmountInfo: AuctionDepositPayPreviewInfoPayload.PayAmountInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          payAccount = payAccountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payAccount",
              "account", reader)
        }
        1 -> {
          payMethods = payMethodsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payMethods",
              "pay_methods", reader)
        }
        2 -> {
          payAmountInfo = payAmountInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "payAmountInfo", "pay_order", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checks run in declaration order, so when both account and pay_methods are absent, the error
    // names account.
    return AuctionDepositPayPreviewInfoPayload(
        payAccount = payAccount ?: throw Util.missingProperty("payAccount", "account", reader),
        payMethods = payMethods ?: throw Util.missingProperty("payMethods", "pay_methods", reader),
        payAmountInfo = payAmountInfo ?: throw Util.missingProperty("payAmountInfo", "pay_order",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      value: AuctionDepositPayPreviewInfoPayload?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("account")
    payAccountAdapter.toJson(writer, value.payAccount)
    writer.name("pay_methods")
    payMethodsAdapter.toJson(writer, value.payMethods)
    writer.name("pay_order")
    payAmountInfoAdapter.toJson(writer, value.payAmountInfo)
    writer.endObject()
  }
}
