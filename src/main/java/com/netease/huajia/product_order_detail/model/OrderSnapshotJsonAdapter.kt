/*
 * Converts `OrderSnapshot` to and from a JSON object keyed by names such as "id", "goods" and
 * "pay_price". It uses one Moshi child adapter per value type; these are built once in the
 * constructor and shared by both directions. `fromJson` reads keys in any order into local
 * variables and rejects required values that are null or absent. It also records in a bit mask
 * which of three defaulted fields appeared. When all three appeared it calls the constructor
 * directly; otherwise it calls a reflected defaults constructor that takes the mask and caches it
 * in a field. `toJson` writes the properties back under the same names.
 */
package com.netease.huajia.product_order_detail.model

import app.order.file.OrderRole
import com.netease.huajia.orders_base.model.OrderFile
import com.netease.huajia.orders_base.model.UserForOrder
import com.netease.huajia.product_orders.ProductForOrder
import com.netease.huajia.products.model.PremiumService
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderSnapshotJsonAdapter(moshi: Moshi) : JsonAdapter<OrderSnapshot>() {
  /**
   * The position of each name here is the value `selectName` returns and the case number in
   * `fromJson`, so inserting or reordering names requires renumbering every branch below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "goods_version_id", "goods", "artist", "buyer", "pay_time", "add_time", "pay_method_desc",
      "pay_price", "artist_pay_rate", "artist_service_fee", "result_price", "real_result_price",
      "coupon_money", "privilege_name", "goods_added_service_data", "goods_price",
      "channel_fee_option", "pay_rate", "service_fee", "show_pay_rate", "channel_fee",
      "channel_fee_tips", "expected_finish_time", "store_work", "inquiry")

  /**
   * Shared by every required string field; its result is typed nullable, so each read is followed
   * by an explicit null check. The trailing argument names the property for Moshi's lookup error
   * messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  private val productForOrderAdapter: JsonAdapter<ProductForOrder> =
      moshi.adapter(ProductForOrder::class.java, emptySet(), "productOriginalSnapshot")

  private val userForOrderAdapter: JsonAdapter<UserForOrder> =
      moshi.adapter(UserForOrder::class.java, emptySet(), "seller")

  /**
   * Boxed `Long` type, so a JSON null becomes Kotlin null for optional numbers such as pay_time,
   * coupon_money and channel_fee.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "payTimeSeconds")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "createTimeSeconds")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "privilegeCouponName")

  private val premiumServiceAdapter: JsonAdapter<PremiumService> =
      moshi.adapter(PremiumService::class.java, emptySet(), "premiumService")

  /**
   * Bound to the JSON key "channel_fee_option" but stored in the `ovsRefundFeeBearer` property, so
   * a search by either name finds only one side.
   */
  private val ovsRefundFeeBearerAdapter: JsonAdapter<OrderRole?> =
      moshi.adapter(OrderRole::class.java, emptySet(), "ovsRefundFeeBearer")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "showFeeRate")

  /**
   * Parameterized `List<OrderFile>` type, so Moshi builds a list adapter that uses an element
   * adapter for `OrderFile`; used for the store_work array.
   */
  private val orderFilesAdapter: JsonAdapter<List<OrderFile>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OrderFile::class.java), emptySet(),
          "orderFilesDM")

  private val inquiryAdapter: JsonAdapter<Inquiry?> = moshi.adapter(Inquiry::class.java,
      emptySet(), "inquiryDM")

  @Volatile
  private var constructorCache: Constructor<OrderSnapshot>? = null

  override fun fromJson(reader: JsonReader): OrderSnapshot {
    // All 32 bits start set, and a set bit at a parameter position marks an argument not read from
    // JSON. Only bits 18, 19 and 20 are ever cleared: these are the positions of
    // `buyerFeePercent`, `buyerFeeCents` and `showFeeRate` among the constructor parameters.
    var mask = -1
    // A required field read as null throws at once. So after the loop a null local for a required
    // field means its key was absent, while for optional fields null means absent or explicitly
    // null.
    var orderId: String? = null
    var productSnapshotId: String? = null
    var productOriginalSnapshot: ProductForOrder? = null
    var seller: UserForOrder? = null
    var buyer: UserForOrder? = null
    var payTimeSeconds: Long? = null
    var createTimeSeconds: Long? = null
    var payMethodDescription: String? = null
    var payPriceCents: Long? = null
    var sellerFeePercent: String? = null
    var sellerFeeCents: Long? = null
    var productPriceCents: Long? = null
    var incomeCents: Long? = null
    var couponMoney: Long? = null
    var privilegeName: String? = null
    var premiumService: PremiumService? = null
    var totalPriceCents: Long? = null
    var ovsRefundFeeBearer: OrderRole? = null
    var payRate: String? = null
    var serviceFee: Long? = null
    var showPayRate: Boolean? = null
    var channelFee: Long? = null
    var channelFeeTips: String? = null
    var expectedFinishTime: Long? = null
    var storeWork: List<OrderFile>? = null
    var inquiry: Inquiry? = null
    reader.beginObject()
    // If a key repeats, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well leaves the reader at the next key, so unlisted keys are
          // ignored instead of failing the parse.
          reader.skipValue()
        }
        0 -> {
          // A present-but-null value fails here with `unexpectedNull`; a key that never appears is
          // reported later by `missingProperty`, after the whole object has been read.
          orderId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("orderId", "id", reader)
        }
        1 -> {
          productSnapshotId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("productSnapshotId", "goods_version_id", reader)
        }
        2 -> {
          productOriginalSnapshot = productForOrderAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("productOriginalSnapshot", "goods", reader)
        }
        3 -> {
          seller = userForOrderAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("seller", "artist", reader)
        }
        4 -> {
          buyer = userForOrderAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("buyer", "buyer", reader)
        }
        5 -> {
          // Optional: a missing or null pay_time leaves `payTimeSeconds` null without error.
          payTimeSeconds = nullableLongAdapter.fromJson(reader)
        }
        6 -> {
          createTimeSeconds = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("createTimeSeconds", "add_time", reader)
        }
        7 -> {
          payMethodDescription = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("payMethodDescription", "pay_method_desc", reader)
        }
        8 -> {
          payPriceCents = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("payPriceCents", "pay_price", reader)
        }
        9 -> {
          sellerFeePercent = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("sellerFeePercent", "artist_pay_rate", reader)
        }
        10 -> {
          sellerFeeCents = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("sellerFeeCents", "artist_service_fee", reader)
        }
        11 -> {
          productPriceCents = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("productPriceCents", "result_price", reader)
        }
        12 -> {
          incomeCents = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("incomeCents", "real_result_price", reader)
        }
        13 -> {
          couponMoney = nullableLongAdapter.fromJson(reader)
        }
        14 -> {
          privilegeName = nullableStringAdapter.fromJson(reader)
        }
        15 -> {
          // Read with no null check, so a JSON null here reaches the constructor as null.
          premiumService = premiumServiceAdapter.fromJson(reader)
        }
        16 -> {
          totalPriceCents = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("totalPriceCents", "goods_price", reader)
        }
        17 -> {
          ovsRefundFeeBearer = ovsRefundFeeBearerAdapter.fromJson(reader)
        }
        18 -> {
          // The bit is cleared whenever the key is present, even with a null value. An explicit
          // null therefore replaces the default, while an absent key keeps it.
          payRate = nullableStringAdapter.fromJson(reader)
          // property 'payRate' has a default value, reset mask
          mask = mask and 0xfffbffff.toInt()
        }
        19 -> {
          serviceFee = nullableLongAdapter.fromJson(reader)
          // property 'serviceFee' has a default value, reset mask
          mask = mask and 0xfff7ffff.toInt()
        }
        20 -> {
          // The JSON key is "show_pay_rate", but the value lands in the `showFeeRate` parameter.
          showPayRate = nullableBooleanAdapter.fromJson(reader)
          // property 'showFeeRate' has a default value, reset mask
          mask = mask and 0xffefffff.toInt()
        }
        21 -> {
          channelFee = nullableLongAdapter.fromJson(reader)
        }
        22 -> {
          channelFeeTips = nullableStringAdapter.fromJson(reader)
        }
        23 -> {
          expectedFinishTime = nullableLongAdapter.fromJson(reader)
        }
        24 -> {
          storeWork = orderFilesAdapter.fromJson(reader)
        }
        25 -> {
          inquiry = inquiryAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // This constant is -1 with bits 18, 19 and 20 cleared, so it matches only when pay_rate,
    // service_fee and show_pay_rate were all present. Example: with only pay_rate and service_fee
    // present, mask is 0xfff3ffff. Bit 20 is still set, so the else branch runs and `showFeeRate`
    // gets its default.
    if (mask == 0xffe3ffff.toInt()) {
      // Absent required fields throw `missingProperty` as the named arguments are evaluated, so
      // only the first absent one in this order is reported.
      return OrderSnapshot(
          orderId = orderId ?: throw Util.missingProperty("orderId", "id", reader),
          productSnapshotId = productSnapshotId ?: throw
              Util.missingProperty("productSnapshotId", "goods_version_id", reader),
          productOriginalSnapshot = productOriginalSnapshot ?: throw
              Util.missingProperty("productOriginalSnapshot", "goods", reader),
          seller = seller ?: throw Util.missingProperty("seller", "artist", reader),
          buyer = buyer ?: throw Util.missingProperty("buyer", "buyer", reader),
          payTimeSeconds = payTimeSeconds,
          createTimeSeconds = createTimeSeconds ?:
              throw Util.missingProperty("createTimeSeconds", "add_time", reader),
          payMethodDescription = payMethodDescription ?: throw
              Util.missingProperty("payMethodDescription", "pay_method_desc", reader),
          payPriceCents = payPriceCents ?: throw
              Util.missingProperty("payPriceCents", "pay_price", reader),
          sellerFeePercent = sellerFeePercent ?: throw
              Util.missingProperty("sellerFeePercent", "artist_pay_rate", reader),
          sellerFeeCents = sellerFeeCents ?: throw
              Util.missingProperty("sellerFeeCents", "artist_service_fee", reader),
          productPriceCents = productPriceCents ?: throw
              Util.missingProperty("productPriceCents", "result_price", reader),
          incomeCents = incomeCents ?: throw
              Util.missingProperty("incomeCents", "real_result_price", reader),
          couponPriceCents = couponMoney,
          privilegeCouponName = privilegeName,
          premiumService = premiumService,
          totalPriceCents = totalPriceCents ?: throw
              Util.missingProperty("totalPriceCents", "goods_price", reader),
          ovsRefundFeeBearer = ovsRefundFeeBearer,
          buyerFeePercent = payRate,
          buyerFeeCents = serviceFee,
          showFeeRate = showPayRate,
          channelFeeCentsDM = channelFee,
          channelFeeTipDM = channelFeeTips,
          expectedFinishTsSecondsDM = expectedFinishTime,
          orderFilesDM = storeWork,
          inquiryDM = inquiry
      )
    } else {
      // The signature lists the 26 property types followed by an `Int` mask and the marker class.
      // Each type must match the declared parameter exactly, primitive versus boxed included, or
      // `getDeclaredConstructor` throws `NoSuchMethodException`.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<OrderSnapshot> = this.constructorCache ?:
          OrderSnapshot::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              ProductForOrder::class.java, UserForOrder::class.java, UserForOrder::class.java,
              Long::class.javaObjectType, Long::class.javaPrimitiveType, String::class.java,
              Long::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType,
              Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaObjectType,
              String::class.java, PremiumService::class.java, Long::class.javaPrimitiveType,
              OrderRole::class.java, String::class.java, Long::class.javaObjectType,
              Boolean::class.javaObjectType, Long::class.javaObjectType, String::class.java,
              Long::class.javaObjectType, List::class.java, Inquiry::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Stored only after a successful lookup, so a failing lookup is retried on the next
          // call.
          this.constructorCache = it
        }
      // Arguments are positional and must follow the reflected signature's order. `mask` tells the
      // constructor which defaulted parameters to fill in itself, and the final null fills the
      // marker parameter.
      return localConstructor.newInstance(
          orderId ?: throw Util.missingProperty("orderId", "id", reader),
          productSnapshotId ?: throw Util.missingProperty("productSnapshotId", "goods_version_id",
              reader),
          productOriginalSnapshot ?: throw Util.missingProperty("productOriginalSnapshot", "goods",
              reader),
          seller ?: throw Util.missingProperty("seller", "artist", reader),
          buyer ?: throw Util.missingProperty("buyer", "buyer", reader),
          payTimeSeconds,
          createTimeSeconds ?: throw Util.missingProperty("createTimeSeconds", "add_time", reader),
          payMethodDescription ?: throw Util.missingProperty("payMethodDescription",
              "pay_method_desc", reader),
          payPriceCents ?: throw Util.missingProperty("payPriceCents", "pay_price", reader),
          sellerFeePercent ?: throw Util.missingProperty("sellerFeePercent", "artist_pay_rate",
              reader),
          sellerFeeCents ?: throw Util.missingProperty("sellerFeeCents", "artist_service_fee",
              reader),
          productPriceCents ?: throw Util.missingProperty("productPriceCents", "result_price",
              reader),
          incomeCents ?: throw Util.missingProperty("incomeCents", "real_result_price", reader),
          couponMoney,
          privilegeName,
          premiumService,
          totalPriceCents ?: throw Util.missingProperty("totalPriceCents", "goods_price", reader),
          ovsRefundFeeBearer,
          payRate,
          serviceFee,
          showPayRate,
          channelFee,
          channelFeeTips,
          expectedFinishTime,
          storeWork,
          inquiry, mask,
          null
      )
    }
  }

  /**
   * Emits each property under its JSON name in the same order as options, so the output parses
   * back through the same indices. How null values appear depends on the writer's
   * null-serialization setting.
   */
  override fun toJson(writer: JsonWriter, value_: OrderSnapshot?) {
    if (value_ == null) {
      // Null input is rejected rather than written as JSON null; an adapter wrapped with
      // `nullSafe()` handles null before this method is reached.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.orderId)
    writer.name("goods_version_id")
    stringAdapter.toJson(writer, value_.productSnapshotId)
    writer.name("goods")
    productForOrderAdapter.toJson(writer, value_.productOriginalSnapshot)
    writer.name("artist")
    userForOrderAdapter.toJson(writer, value_.seller)
    writer.name("buyer")
    userForOrderAdapter.toJson(writer, value_.buyer)
    writer.name("pay_time")
    nullableLongAdapter.toJson(writer, value_.payTimeSeconds)
    writer.name("add_time")
    longAdapter.toJson(writer, value_.createTimeSeconds)
    writer.name("pay_method_desc")
    stringAdapter.toJson(writer, value_.payMethodDescription)
    writer.name("pay_price")
    longAdapter.toJson(writer, value_.payPriceCents)
    writer.name("artist_pay_rate")
    stringAdapter.toJson(writer, value_.sellerFeePercent)
    writer.name("artist_service_fee")
    longAdapter.toJson(writer, value_.sellerFeeCents)
    writer.name("result_price")
    longAdapter.toJson(writer, value_.productPriceCents)
    writer.name("real_result_price")
    longAdapter.toJson(writer, value_.incomeCents)
    writer.name("coupon_money")
    nullableLongAdapter.toJson(writer, value_.couponPriceCents)
    writer.name("privilege_name")
    nullableStringAdapter.toJson(writer, value_.privilegeCouponName)
    writer.name("goods_added_service_data")
    premiumServiceAdapter.toJson(writer, value_.premiumService)
    writer.name("goods_price")
    longAdapter.toJson(writer, value_.totalPriceCents)
    writer.name("channel_fee_option")
    ovsRefundFeeBearerAdapter.toJson(writer, value_.ovsRefundFeeBearer)
    writer.name("pay_rate")
    nullableStringAdapter.toJson(writer, value_.buyerFeePercent)
    writer.name("service_fee")
    nullableLongAdapter.toJson(writer, value_.buyerFeeCents)
    writer.name("show_pay_rate")
    nullableBooleanAdapter.toJson(writer, value_.showFeeRate)
    writer.name("channel_fee")
    nullableLongAdapter.toJson(writer, value_.channelFeeCentsDM)
    writer.name("channel_fee_tips")
    nullableStringAdapter.toJson(writer, value_.channelFeeTipDM)
    writer.name("expected_finish_time")
    nullableLongAdapter.toJson(writer, value_.expectedFinishTsSecondsDM)
    writer.name("store_work")
    orderFilesAdapter.toJson(writer, value_.orderFilesDM)
    writer.name("inquiry")
    inquiryAdapter.toJson(writer, value_.inquiryDM)
    writer.endObject()
  }

  /**
   * The capacity of 35 is the exact length of the result: 21 characters for the prefix, 13 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("OrderSnapshot").append(')')
    }
}
