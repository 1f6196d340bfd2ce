/*
 * Converts OrderInfoForAbortDetail to and from JSON with Moshi. The delegate adapters are built
 * once in the constructor and shared among fields of the same type and nullability. fromJson walks
 * the object once, putting each value into a nullable local chosen by the key's index in options
 * and skipping unknown keys. It then builds the object, failing if any of the six required fields
 * is missing or null; the eight optional fields take whatever was read, including null. toJson
 * writes all fourteen keys back under their JSON names, in the same fixed order.
 */
package com.netease.huajia.product_order_detail.model.abort

import com.netease.huajia.orders_base.model.UserForOrder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.JsonReader as JsonReader2
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.order.file.OrderRole
import app.order.file.PayType

class OrderInfoForAbortDetailJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderInfoForAbortDetail>() {
  /**
   * Each key's position here is the index that selectName returns and that the when branches in
   * fromJson match on. Reordering or inserting keys means renumbering those branches to match.
   */
  private val options: JsonReader2.Options = JsonReader2.Options.of(
      "id",
      "result_price",
      "pay_price",
      "buyer",
      "artist",
      "goods",
      "pay_rate",
      "artist_pay_rate",
      "service_fee_option",
      "show_pay_rate",
      "refundable_channel_fee",
      "channel_fee_option",
      "refundable_channel_fee_desc",
      "channel_fee")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * javaPrimitiveType gives the adapter used for the two required prices. optionalLongAdapter
   * below uses javaObjectType so that its values can be null.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "resultPriceCents")

  /**
   * A single adapter reads and writes both the buyer and the "artist" (seller) objects.
   */
  private val userForOrderAdapter: JsonAdapter<UserForOrder> =
      moshi.adapter(UserForOrder::class.java, emptySet(), "buyer")

  private val productAdapter: JsonAdapter<ProductForAbortDetail> =
      moshi.adapter(ProductForAbortDetail::class.java, emptySet(), "product")

  /**
   * Shared by pay_rate, artist_pay_rate and refundable_channel_fee_desc. No null check follows its
   * reads, so a JSON null leaves the field null instead of raising an error.
   */
  private val optionalStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "buyerRefundServiceFeePercent")

  private val feeOptionAdapter: JsonAdapter<PayType?> = moshi.adapter(PayType::class.java,
      emptySet(), "serviceFeeType")

  /**
   * Uses the boxed Boolean so that show_pay_rate can be null or absent.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "showFeeRate")

  private val optionalLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "ovsRefundFeeCents")

  private val feeBearerAdapter: JsonAdapter<OrderRole?> = moshi.adapter(OrderRole::class.java,
      emptySet(), "ovsRefundFeeBearer")

  /**
   * Every local starts as null. After the loop, null means the key was absent, or for an optional
   * field, that it was present with a null value.
   */
  override fun fromJson(reader: JsonReader2): OrderInfoForAbortDetail {
    var id: String? = null
    var resultPriceCents: Long? = null
    var payPriceCents: Long? = null
    var buyer: UserForOrder? = null
    var seller: UserForOrder? = null
    var product: ProductForAbortDetail? = null
    var buyerRefundServiceFeePercent: String? = null
    var sellerRefundServiceFeePercent: String? = null
    var serviceFeeType: PayType? = null
    var showFeeRate: Boolean? = null
    var ovsRefundFeeCents: Long? = null
    var ovsRefundFeeBearer: OrderRole? = null
    var ovsRefundFeeDesc: String? = null
    var ovsChannelFeeCents: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For {"id":"7","extra":1,"pay_price":500}: "id" selects 0, "extra" gives -1 and is skipped,
      // and "pay_price" selects 2. The constructor call then fails at resultPriceCents, because
      // result_price never appeared.
      when (reader.selectName(this.options)) {
        // The six required fields throw as soon as their value is JSON null. The error names both
        // the Kotlin property and the JSON key.
        0 -> id = this.stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        1 -> resultPriceCents = this.longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("resultPriceCents", "result_price", reader)
        2 -> payPriceCents = this.longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("payPriceCents", "pay_price", reader)
        3 -> buyer = this.userForOrderAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("buyer", "buyer", reader)
        4 -> seller = this.userForOrderAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("seller", "artist", reader)
        5 -> product = this.productAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("product", "goods", reader)
        // Fields 6 to 13 treat null and absence alike. If a key repeats, its later value
        // overwrites the earlier one.
        6 -> buyerRefundServiceFeePercent = this.optionalStringAdapter.fromJson(reader)
        7 -> sellerRefundServiceFeePercent = this.optionalStringAdapter.fromJson(reader)
        8 -> serviceFeeType = this.feeOptionAdapter.fromJson(reader)
        9 -> showFeeRate = this.booleanAdapter.fromJson(reader)
        10 -> ovsRefundFeeCents = this.optionalLongAdapter.fromJson(reader)
        11 -> ovsRefundFeeBearer = this.feeBearerAdapter.fromJson(reader)
        12 -> ovsRefundFeeDesc = this.optionalStringAdapter.fromJson(reader)
        13 -> ovsChannelFeeCents = this.optionalLongAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked in argument order, so the first missing one is the one reported.
    // Optional fields pass through exactly as read.
    return OrderInfoForAbortDetail(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        resultPriceCents = resultPriceCents ?: throw Util.missingProperty("resultPriceCents",
                "result_price", reader),
        payPriceCents = payPriceCents ?: throw Util.missingProperty("payPriceCents", "pay_price",
                reader),
        buyer = buyer ?: throw Util.missingProperty("buyer", "buyer", reader),
        seller = seller ?: throw Util.missingProperty("seller", "artist", reader),
        product = product ?: throw Util.missingProperty("product", "goods", reader),
        buyerRefundServiceFeePercent = buyerRefundServiceFeePercent,
        sellerRefundServiceFeePercent = sellerRefundServiceFeePercent,
        serviceFeeType = serviceFeeType,
        showFeeRate = showFeeRate,
        ovsRefundFeeCents = ovsRefundFeeCents,
        ovsRefundFeeBearer = ovsRefundFeeBearer,
        ovsRefundFeeDesc = ovsRefundFeeDesc,
        ovsChannelFeeCents = ovsChannelFeeCents
    )
  }

  override fun toJson(writer: JsonWriter, value_: OrderInfoForAbortDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All fourteen names are written on every call, in the same order as options. Whether an
    // optional field with a null value appears in the output depends on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    this.stringAdapter.toJson(writer, value_.id)
    writer.name("result_price")
    this.longAdapter.toJson(writer, value_.resultPriceCents)
    writer.name("pay_price")
    this.longAdapter.toJson(writer, value_.payPriceCents)
    writer.name("buyer")
    this.userForOrderAdapter.toJson(writer, value_.buyer)
    // seller goes back out under "artist" and product under "goods", mirroring the key mapping in
    // fromJson.
    writer.name("artist")
    this.userForOrderAdapter.toJson(writer, value_.seller)
    writer.name("goods")
    this.productAdapter.toJson(writer, value_.product)
    writer.name("pay_rate")
    this.optionalStringAdapter.toJson(writer, value_.buyerRefundServiceFeePercent)
    writer.name("artist_pay_rate")
    this.optionalStringAdapter.toJson(writer, value_.sellerRefundServiceFeePercent)
    writer.name("service_fee_option")
    this.feeOptionAdapter.toJson(writer, value_.serviceFeeType)
    writer.name("show_pay_rate")
    this.booleanAdapter.toJson(writer, value_.showFeeRate)
    writer.name("refundable_channel_fee")
    this.optionalLongAdapter.toJson(writer, value_.ovsRefundFeeCents)
    writer.name("channel_fee_option")
    this.feeBearerAdapter.toJson(writer, value_.ovsRefundFeeBearer)
    writer.name("refundable_channel_fee_desc")
    this.optionalStringAdapter.toJson(writer, value_.ovsRefundFeeDesc)
    writer.name("channel_fee")
    this.optionalLongAdapter.toJson(writer, value_.ovsChannelFeeCents)
    writer.endObject()
  }

  /**
   * The capacity of 45 is the exact length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 23 for the class name and 1 for ')'.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("OrderInfoForAbortDetail").append(')')
    }
}
