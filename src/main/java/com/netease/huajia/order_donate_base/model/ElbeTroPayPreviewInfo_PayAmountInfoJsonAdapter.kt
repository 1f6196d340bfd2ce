/*
 * Converts PayAmountInfo to and from JSON with the same collect-then-build pattern as the outer
 * adapter. Each key is matched by index, its value is kept in a nullable local, and the data class
 * is constructed after endObject. Seven entries are mandatory: money, service_fee, pay_rate,
 * result_price, artist_service_fee, artist_pay_rate and expired_time. Each of these throws if it
 * is null or absent. id, service_fee_option and original_service_fee may be missing and become
 * null. The outer adapter reaches this one through Moshi when it reads the pay_order value.
 */
package com.netease.huajia.order_donate_base.model

import app.order.file.PayType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ElbeTroPayPreviewInfo_PayAmountInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ElbeTroPayPreviewInfo.PayAmountInfo>() {
  /**
   * Indices 0–9 returned by selectName follow this order and must match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "money", "service_fee",
      "pay_rate", "result_price", "artist_service_fee", "artist_pay_rate", "service_fee_option",
      "expired_time", "original_service_fee")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Built for the primitive long type and shared by money, service_fee, result_price,
   * artist_service_fee and expired_time. Each read is followed by an Elvis check that rejects a
   * null result.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "payPriceCents")

  /**
   * Used for both percent strings, the seller's as well as the buyer's, despite its name.
   */
  private val buyerServiceFeePercentAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "buyerServiceFeePercent")

  /**
   * Its result is stored unchecked, so a missing or null service_fee_option leaves serviceFeeType
   * null.
   */
  private val serviceFeeTypeAdapter: JsonAdapter<PayType> = moshi.adapter(PayType::class.java,
      emptySet(), "serviceFeeType")

  /**
   * javaObjectType requests the boxed Long, unlike the primitive long adapter above. This lets
   * original_service_fee be missing or null without an error.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "serviceFeeBeforeBigAmountDiscountCents")

  override fun fromJson(reader: JsonReader): ElbeTroPayPreviewInfo.PayAmountInfo {
    reader.beginObject()
    var id: String? = null
    var payPriceCents: Long? = null
    var buyerServiceFeeCents: Long? = null
    var buyerServiceFeePercent: String? = null
    var resultPriceCents: Long? = null
    var sellerServiceFeeCents: Long? = null
    var sellerServiceFeePercent: String? = null
    var serviceFeeType: PayType? = null
    var payDeadlineTsSecs: Long? = null
    var serviceFeeBeforeBigAmountDiscountCents: Long? = null
    // Keys may come in any order, and a key seen twice keeps its last value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader)
        1 -> payPriceCents = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("payPriceCents", "money", reader)
        2 -> buyerServiceFeeCents = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("buyerServiceFeeCents", "service_fee", reader)
        3 -> buyerServiceFeePercent = buyerServiceFeePercentAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("buyerServiceFeePercent", "pay_rate", reader)
        4 -> resultPriceCents = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("resultPriceCents", "result_price", reader)
        5 -> sellerServiceFeeCents = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sellerServiceFeeCents", "artist_service_fee", reader)
        // The seller percentage reuses the same String adapter as the buyer percentage.
        6 -> sellerServiceFeePercent = buyerServiceFeePercentAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sellerServiceFeePercent", "artist_pay_rate", reader)
        7 -> serviceFeeType = serviceFeeTypeAdapter.fromJson(reader)
        8 -> payDeadlineTsSecs = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("payDeadlineTsSecs", "expired_time", reader)
        // No null check here: the discount-before fee stays null when the key is absent or null.
        9 -> serviceFeeBeforeBigAmountDiscountCents = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each mandatory local is checked only now, so one absent key fails the whole object. For
    // example, an object lacking expired_time throws missingProperty for payDeadlineTsSecs /
    // expired_time even when every amount is present. A value of 0 is accepted; only absence or
    // null is rejected.
    return ElbeTroPayPreviewInfo.PayAmountInfo(
        id = id,
        payPriceCents = payPriceCents ?: throw Util.missingProperty("payPriceCents", "money",
            reader),
        buyerServiceFeeCents = buyerServiceFeeCents ?: throw
            Util.missingProperty("buyerServiceFeeCents", "service_fee", reader),
        buyerServiceFeePercent = buyerServiceFeePercent ?: throw
            Util.missingProperty("buyerServiceFeePercent", "pay_rate", reader),
        resultPriceCents = resultPriceCents ?: throw
            Util.missingProperty("resultPriceCents", "result_price", reader),
        sellerServiceFeeCents = sellerServiceFeeCents ?: throw
            Util.missingProperty("sellerServiceFeeCents", "artist_service_fee", reader),
        sellerServiceFeePercent = sellerServiceFeePercent ?: throw
            Util.missingProperty("sellerServiceFeePercent", "artist_pay_rate", reader),
        serviceFeeType = serviceFeeType,
        payDeadlineTsSecs = payDeadlineTsSecs ?: throw
            Util.missingProperty("payDeadlineTsSecs", "expired_time", reader),
        serviceFeeBeforeBigAmountDiscountCents = serviceFeeBeforeBigAmountDiscountCents
    )
  }

  /**
   * Rejects a null value; nullable writing needs the nullSafe() wrapper. Otherwise it writes all
   * ten keys in the fixed options order.
   */
  override fun toJson(writer: JsonWriter, value: ElbeTroPayPreviewInfo.PayAmountInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("money")
    longAdapter.toJson(writer, value.payPriceCents)
    writer.name("service_fee")
    longAdapter.toJson(writer, value.buyerServiceFeeCents)
    writer.name("pay_rate")
    buyerServiceFeePercentAdapter.toJson(writer, value.buyerServiceFeePercent)
    writer.name("result_price")
    longAdapter.toJson(writer, value.resultPriceCents)
    writer.name("artist_service_fee")
    longAdapter.toJson(writer, value.sellerServiceFeeCents)
    writer.name("artist_pay_rate")
    buyerServiceFeePercentAdapter.toJson(writer, value.sellerServiceFeePercent)
    writer.name("service_fee_option")
    serviceFeeTypeAdapter.toJson(writer, value.serviceFeeType)
    writer.name("expired_time")
    longAdapter.toJson(writer, value.payDeadlineTsSecs)
    writer.name("original_service_fee")
    // Goes through the boxed adapter because this is the only Long field that may be null.
    nullableLongAdapter.toJson(writer, value.serviceFeeBeforeBigAmountDiscountCents)
    writer.endObject()
  }

  /**
   * Yields "GeneratedJsonAdapter(ElbeTroPayPreviewInfo.PayAmountInfo)"; 61 is only the builder's
   * initial capacity.
   */
  override fun toString(): String = buildString(61) {
    append("GeneratedJsonAdapter(").append("ElbeTroPayPreviewInfo.PayAmountInfo")
        .append(')')
  }
}
