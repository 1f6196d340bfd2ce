/*
 * Reads and writes the SyroTor order model as a JSON object with 21 snake_case keys. fromJson
 * keeps one local per property and fills them while scanning keys in any order. After the object
 * closes it builds SyroTor, and it throws if any of the six required keys (id, status, price,
 * pay_price, shipping_fee, order_items) never appeared. The value adapters are built once in the
 * constructor and shared by properties of the same type, so one Long adapter serves several cent
 * amounts. toJson writes every key in the options order.
 */
package com.netease.huajia.physical_orders.model

import app.order3.ReviewStatus
import com.netease.huajia.physical_base.model.OrderStatus
import com.netease.huajia.physical_base.model.ShippingAddress
import com.netease.huajia.physical_base.model.ShippingTracing
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for SyroTor; JSON keys are snake_case while the Kotlin properties use
 * different names, e.g. "price" maps to goodsPriceCents and "confirm_time" to receiptTsSecs.
 */
class SyroTorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SyroTor>() {
  /**
   * selectName returns the position in this list, so reordering or inserting a key means
   * renumbering the when branches in fromJson. For example, "confirm_time" is last and is
   * therefore index 20.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "status",
      "price",
      "status_desc",
      "pay_price",
      "pay_time",
      "shipping_fee",
      "reduced_shipping_fee",
      "shipping_desc",
      "pay_expired_time",
      "created_at",
      "order_items",
      "pay_method_desc",
      "pay_order_status_desc",
      "address_info",
      "auto_confirm_tip",
      "seller_info",
      "package",
      "shipping_info",
      "evaluate_status",
      "confirm_time")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Used only for the required status key.
   */
  private val statusAdapter: JsonAdapter<OrderStatus> =
      moshi.adapter(OrderStatus::class.java, emptySet(), "status")

  /**
   * Non-null Long adapter. It is reused for pay_price and shipping_fee as well as price, and all
   * three are required.
   */
  private val goodsPriceCentsAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "goodsPriceCents")

  /**
   * Also reads shipping_desc, pay_method_desc, pay_order_status_desc and auto_confirm_tip. Its
   * results are stored without a null check, so all five properties may stay null.
   */
  private val statusDescAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "statusDesc")

  /**
   * Boxed Long so the adapter is typed as nullable. It is shared by all five optional numbers:
   * pay_time, reduced_shipping_fee, pay_expired_time, created_at and confirm_time.
   */
  private val payTimeSecondsAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "payTimeSeconds")

  /**
   * Built from the parameterized type List<SyroTorGoods>, so each element is read by the adapter
   * Moshi resolves for SyroTorGoods.
   */
  private val orderGoodsListAdapter: JsonAdapter<List<SyroTorGoods>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SyroTorGoods::class.java),
      emptySet(), "orderGoodsList")

  private val shippingAddressAdapter: JsonAdapter<ShippingAddress> =
      moshi.adapter(ShippingAddress::class.java, emptySet(), "shippingAddress")

  private val sellerAdapter: JsonAdapter<SyroTor.UserWithoutId> =
      moshi.adapter(SyroTor.UserWithoutId::class.java, emptySet(), "seller")

  private val packageInfoAdapter: JsonAdapter<PackageInfo> =
      moshi.adapter(PackageInfo::class.java, emptySet(), "packageInfo")

  private val shippingTracingAdapter: JsonAdapter<ShippingTracing> =
      moshi.adapter(ShippingTracing::class.java, emptySet(), "shippingTracing")

  private val reviewStatusAdapter: JsonAdapter<ReviewStatus> =
      moshi.adapter(ReviewStatus::class.java, emptySet(), "reviewStatus")

  override fun toString(): String = "GeneratedJsonAdapter(SyroTor)"

  /**
   * Every local starts as null, so after the loop null means the key never appeared or was a JSON
   * null on an optional field. If a key appears twice, its last value wins.
   */
  override fun fromJson(reader: JsonReader): SyroTor {
    var id: String? = null
    var status: OrderStatus? = null
    var goodsPriceCents: Long? = null
    var statusDesc: String? = null
    var payPriceCents: Long? = null
    var payTimeSeconds: Long? = null
    var shippingFeeCents: Long? = null
    var shippingDiscountCents: Long? = null
    var shippingDesc: String? = null
    var payExpiredTimeSeconds: Long? = null
    var createdTimeSeconds: Long? = null
    var orderGoodsList: List<SyroTorGoods>? = null
    var payMethodDesc: String? = null
    var payStatusDesc: String? = null
    var shippingAddress: ShippingAddress? = null
    var autoDeliveryTip: String? = null
    var seller: SyroTor.UserWithoutId? = null
    var packageInfo: PackageInfo? = null
    var shippingTracing: ShippingTracing? = null
    var reviewStatus: ReviewStatus? = null
    var receiptTsSecs: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Required keys throw unexpectedNull on an explicit JSON null. The error names both the
      // Kotlin property and the JSON key, e.g. goodsPriceCents and price.
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> status = statusAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("status", "status", reader)
        2 -> goodsPriceCents = goodsPriceCentsAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("goodsPriceCents", "price", reader)
        3 -> statusDesc = statusDescAdapter.fromJson(reader)
        // Uses the same adapter as price. A null here reports payPriceCents and pay_price in the
        // error.
        4 -> payPriceCents = goodsPriceCentsAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("payPriceCents", "pay_price", reader)
        5 -> payTimeSeconds = payTimeSecondsAdapter.fromJson(reader)
        6 -> shippingFeeCents = goodsPriceCentsAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("shippingFeeCents", "shipping_fee", reader)
        // Unlike shipping_fee, reduced_shipping_fee goes through the nullable Long adapter, so it
        // may be absent or null.
        7 -> shippingDiscountCents = payTimeSecondsAdapter.fromJson(reader)
        8 -> shippingDesc = statusDescAdapter.fromJson(reader)
        9 -> payExpiredTimeSeconds = payTimeSecondsAdapter.fromJson(reader)
        10 -> createdTimeSeconds = payTimeSecondsAdapter.fromJson(reader)
        11 -> orderGoodsList = orderGoodsListAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("orderGoodsList", "order_items", reader)
        12 -> payMethodDesc = statusDescAdapter.fromJson(reader)
        13 -> payStatusDesc = statusDescAdapter.fromJson(reader)
        14 -> shippingAddress = shippingAddressAdapter.fromJson(reader)
        15 -> autoDeliveryTip = statusDescAdapter.fromJson(reader)
        16 -> seller = sellerAdapter.fromJson(reader)
        17 -> packageInfo = packageInfoAdapter.fromJson(reader)
        18 -> shippingTracing = shippingTracingAdapter.fromJson(reader)
        19 -> reviewStatus = reviewStatusAdapter.fromJson(reader)
        // confirm_time is stored as receiptTsSecs and, like the other timestamps, is optional.
        20 -> receiptTsSecs = payTimeSecondsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Discards the whole value, including nested objects or arrays, so the next hasNext
          // check sees the following key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace before construction, so the caller's reader is left just after
    // this object even when a required key then turns out to be missing.
    reader.endObject()
    // Arguments are evaluated left to right, so when several required keys are absent the error
    // names the first one in the order id, status, price, pay_price, shipping_fee, order_items.
    return SyroTor(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        goodsPriceCents = goodsPriceCents ?: throw
            Util.missingProperty("goodsPriceCents", "price", reader),
        statusDesc = statusDesc,
        payPriceCents = payPriceCents ?: throw
            Util.missingProperty("payPriceCents", "pay_price", reader),
        payTimeSeconds = payTimeSeconds,
        shippingFeeCents = shippingFeeCents ?: throw
            Util.missingProperty("shippingFeeCents", "shipping_fee", reader),
        shippingDiscountCents = shippingDiscountCents,
        shippingDesc = shippingDesc,
        payExpiredTimeSeconds = payExpiredTimeSeconds,
        createdTimeSeconds = createdTimeSeconds,
        orderGoodsList = orderGoodsList ?: throw
            Util.missingProperty("orderGoodsList", "order_items", reader),
        payMethodDesc = payMethodDesc,
        payStatusDesc = payStatusDesc,
        shippingAddress = shippingAddress,
        autoDeliveryTip = autoDeliveryTip,
        seller = seller,
        packageInfo = packageInfo,
        shippingTracing = shippingTracing,
        reviewStatus = reviewStatus,
        receiptTsSecs = receiptTsSecs
    )
  }

  /**
   * Writes keys in the same order as options. Optional properties are passed to their adapters as
   * null rather than skipped, so whether such a key appears depends on the writer's serializeNulls
   * setting.
   */
  override fun toJson(writer: JsonWriter, value: SyroTor?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.name("price")
    // price, pay_price and shipping_fee are all written with this one Long adapter, mirroring how
    // they are read.
    goodsPriceCentsAdapter.toJson(writer, value.goodsPriceCents)
    writer.name("status_desc")
    statusDescAdapter.toJson(writer, value.statusDesc)
    writer.name("pay_price")
    goodsPriceCentsAdapter.toJson(writer, value.payPriceCents)
    writer.name("pay_time")
    payTimeSecondsAdapter.toJson(writer, value.payTimeSeconds)
    writer.name("shipping_fee")
    goodsPriceCentsAdapter.toJson(writer, value.shippingFeeCents)
    writer.name("reduced_shipping_fee")
    // The discount and the optional timestamps share the nullable Long adapter, matching fromJson.
    payTimeSecondsAdapter.toJson(writer, value.shippingDiscountCents)
    writer.name("shipping_desc")
    statusDescAdapter.toJson(writer, value.shippingDesc)
    writer.name("pay_expired_time")
    payTimeSecondsAdapter.toJson(writer, value.payExpiredTimeSeconds)
    writer.name("created_at")
    payTimeSecondsAdapter.toJson(writer, value.createdTimeSeconds)
    writer.name("order_items")
    orderGoodsListAdapter.toJson(writer, value.orderGoodsList)
    writer.name("pay_method_desc")
    statusDescAdapter.toJson(writer, value.payMethodDesc)
    writer.name("pay_order_status_desc")
    statusDescAdapter.toJson(writer, value.payStatusDesc)
    writer.name("address_info")
    shippingAddressAdapter.toJson(writer, value.shippingAddress)
    writer.name("auto_confirm_tip")
    statusDescAdapter.toJson(writer, value.autoDeliveryTip)
    writer.name("seller_info")
    sellerAdapter.toJson(writer, value.seller)
    writer.name("package")
    packageInfoAdapter.toJson(writer, value.packageInfo)
    writer.name("shipping_info")
    shippingTracingAdapter.toJson(writer, value.shippingTracing)
    writer.name("evaluate_status")
    reviewStatusAdapter.toJson(writer, value.reviewStatus)
    writer.name("confirm_time")
    payTimeSecondsAdapter.toJson(writer, value.receiptTsSecs)
    writer.endObject()
  }
}
