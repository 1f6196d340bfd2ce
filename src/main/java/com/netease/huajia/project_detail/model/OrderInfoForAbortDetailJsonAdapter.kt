/*
 * Reads and writes OrderInfoForAbortDetail as a JSON object with eight keys through Moshi.
 * fromJson matches each key by its index in options, holds each value in a nullable local and
 * skips unknown keys. Once the object ends, it builds the result and requires six keys: id,
 * result_price, pay_price, buyer, artist and pay_rate. toJson writes the keys in the same order as
 * options. The field adapters are resolved once, in the constructor, and shared by every call.
 */
package com.netease.huajia.project_detail.model

import app.order.file.PayType
import com.netease.huajia.orders_base.model.UserForOrder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OrderInfoForAbortDetailJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderInfoForAbortDetail>() {
  /**
   * The order here fixes the when indices in fromJson, from 0 for id to 7 for service_fee_option.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "result_price", "pay_price",
      "buyer", "artist", "pay_rate", "artist_pay_rate", "service_fee_option")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * This primitive long adapter serves both result_price and pay_price.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "resultPriceCents")

  /**
   * A single adapter serves both buyer and artist. The "buyer" argument is only a label.
   */
  private val userForOrderAdapter: JsonAdapter<UserForOrder> =
      moshi.adapter(UserForOrder::class.java, emptySet(), "buyer")

  /**
   * artist_pay_rate gets this nullable adapter, while pay_rate goes through stringAdapter and must
   * not be null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sellerRefundServiceFeePercent")

  private val serviceFeeTypeAdapter: JsonAdapter<PayType?> = moshi.adapter(PayType::class.java,
      emptySet(), "serviceFeeType")

  /**
   * Every local starts as null, so after the loop a null marks a key that never appeared, unless
   * it is one of the two optional fields.
   */
  public override fun fromJson(reader: JsonReader): OrderInfoForAbortDetail {
    var id: String? = null
    var resultPriceCents: Long? = null
    var payPriceCents: Long? = null
    var buyer: UserForOrder? = null
    var seller: UserForOrder? = null
    var buyerRefundServiceFeePercent: String? = null
    var sellerRefundServiceFeePercent: String? = null
    var serviceFeeType: PayType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // A JSON null here fails at once, and the error names both the property and the JSON key,
        // for example resultPriceCents and result_price.
        1 -> resultPriceCents = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("resultPriceCents", "result_price", reader)
        2 -> payPriceCents = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("payPriceCents", "pay_price", reader)
        3 -> buyer = userForOrderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyer",
            "buyer", reader)
        // The key "artist" fills seller, so an error reports both names.
        4 -> seller = userForOrderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seller",
            "artist", reader)
        5 -> buyerRefundServiceFeePercent = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("buyerRefundServiceFeePercent", "pay_rate", reader)
        // For this key and the next, a null value and a missing key both give null, and neither
        // one fails.
        6 -> sellerRefundServiceFeePercent = nullableStringAdapter.fromJson(reader)
        7 -> serviceFeeType = serviceFeeTypeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key that is absent raises missingProperty with the Kotlin and JSON names. For
    // example, an object without "artist" reports seller and artist.
    return OrderInfoForAbortDetail(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        resultPriceCents = resultPriceCents ?: throw
            Util.missingProperty("resultPriceCents", "result_price", reader),
        payPriceCents = payPriceCents ?: throw Util.missingProperty("payPriceCents", "pay_price",
            reader),
        buyer = buyer ?: throw Util.missingProperty("buyer", "buyer", reader),
        seller = seller ?: throw Util.missingProperty("seller", "artist", reader),
        buyerRefundServiceFeePercent = buyerRefundServiceFeePercent ?: throw
            Util.missingProperty("buyerRefundServiceFeePercent", "pay_rate", reader),
        sellerRefundServiceFeePercent = sellerRefundServiceFeePercent,
        serviceFeeType = serviceFeeType
    )
  }

  /**
   * Rejects a null value instead of writing a JSON null. Each property is written under its JSON
   * key, so seller goes out as "artist".
   */
  public override fun toJson(writer: JsonWriter, value_: OrderInfoForAbortDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("result_price")
    longAdapter.toJson(writer, value_.resultPriceCents)
    writer.name("pay_price")
    longAdapter.toJson(writer, value_.payPriceCents)
    writer.name("buyer")
    userForOrderAdapter.toJson(writer, value_.buyer)
    writer.name("artist")
    userForOrderAdapter.toJson(writer, value_.seller)
    writer.name("pay_rate")
    stringAdapter.toJson(writer, value_.buyerRefundServiceFeePercent)
    writer.name("artist_pay_rate")
    nullableStringAdapter.toJson(writer, value_.sellerRefundServiceFeePercent)
    writer.name("service_fee_option")
    serviceFeeTypeAdapter.toJson(writer, value_.serviceFeeType)
    writer.endObject()
  }

  /**
   * 45 is only the builder's starting capacity. The text is the same whatever its value.
   */
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("OrderInfoForAbortDetail").append(')')
  }
}
