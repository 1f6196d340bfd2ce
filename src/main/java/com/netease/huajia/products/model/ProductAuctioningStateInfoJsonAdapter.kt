/*
 * Converts ProductAuctioningStateInfo to and from JSON with Moshi. It maps snake_case keys such as
 * "begin_time" and "goods" onto the model's properties and hands each value to a child adapter
 * built once in the constructor. fromJson reads keys in any order into local variables, requires
 * the four non-null Long fields, and records in a bit mask which defaultable parameters were seen.
 * When all of them were seen it calls the constructor directly; otherwise it uses the Kotlin
 * synthetic default-argument constructor, which it looks up by reflection once and caches. toJson
 * writes all fifteen keys in a fixed order.
 */
package com.netease.huajia.products.model

import app.status3.ActionState
import app.status3.AuctionStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductAuctioningStateInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ProductAuctioningStateInfo>() {

  /**
   * Order matters here: selectName returns a key's position in this list, and the numbered when
   * branches in fromJson match it, so inserting or reordering a name shifts every branch.
   */
  private val options = JsonReader.Options.of(
      "id", "begin_time", "end_time", "real_status", "deposit", "price", "final_price",
      "bidder_count", "current_highest_price", "need_deposit", "win_store_order_id",
      "order_pay_expired_time", "bid_status_type", "goods", "goods_version_id"
  )

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * This adapter is shared by the four required numbers begin_time, end_time, deposit and price,
   * and fromJson rejects a null from it.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "beginTimeSeconds")

  private val statusAdapter: JsonAdapter<AuctionStatus?> = moshi.adapter(AuctionStatus::class.java, emptySet(), "actionStatus")

  /**
   * This is the boxed Long type, used for the nullable numbers final_price, bidder_count,
   * current_highest_price and order_pay_expired_time.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "finalPriceCents")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "needDeposit")

  private val bidStatusAdapter: JsonAdapter<ActionState?> = moshi.adapter(ActionState::class.java, emptySet(), "bidStatus")

  private val relatedProductAdapter: JsonAdapter<ProductAuctioningStateInfo.RelatedProduct?> = moshi.adapter(
      ProductAuctioningStateInfo.RelatedProduct::class.java, emptySet(), "product"
  )

  @Volatile
  private var cachedConstructor: Constructor<ProductAuctioningStateInfo>? = null

  override fun toString(): String {
    return "GeneratedJsonAdapter(ProductAuctioningStateInfo)"
  }

  override fun fromJson(reader: JsonReader): ProductAuctioningStateInfo {
    reader.beginObject()
    var localId: String? = null
    var localBeginTimeSecondsVar: Long? = null
    var localEndTimeSecondsVar: Long? = null
    var localActionStatusVar: AuctionStatus? = null
    var localDepositCentsVar: Long? = null
    var localStartPriceCentsVar: Long? = null
    var localFinalPriceCentsVar: Long? = null
    var localBidderCountVar: Long? = null
    var localCurrentHighestPriceCentsVar: Long? = null
    var localNeedDepositVar: Boolean? = null
    var localWinStoreOrderIdVar: String? = null
    var localPayExpiredTimeSecondsVar: Long? = null
    var localBidStatusVar: ActionState? = null
    var localProductVar: ProductAuctioningStateInfo.RelatedProduct? = null
    var productSnapshotIdVar: String? = null
    // The mask starts with all 32 bits set. Each branch for a defaultable parameter clears that
    // parameter's bit: id 0x1, real_status 0x8, order_pay_expired_time 0x800, bid_status_type
    // 0x1000, goods 0x2000, goods_version_id 0x4000. A bit still set tells the synthetic
    // constructor to use that parameter's default.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields in the payload do
          // not fail the parse.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          localId = stringAdapter.fromJson(reader)
          mask = mask and (0xffffffff - 0x1).toInt()
        }
        1 -> {
          localBeginTimeSecondsVar = longAdapter.fromJson(reader)
          // A JSON null for a required field fails here, naming both the property and the JSON
          // key. A key that never appears fails later, when the object is built.
          if (localBeginTimeSecondsVar == null) {
            throw Util.unexpectedNull("beginTimeSeconds", "begin_time", reader)
          }
        }
        2 -> {
          localEndTimeSecondsVar = longAdapter.fromJson(reader)
          if (localEndTimeSecondsVar == null) {
            throw Util.unexpectedNull("endTimeSeconds", "end_time", reader)
          }
        }
        3 -> {
          localActionStatusVar = statusAdapter.fromJson(reader)
          mask = mask and (0xffffffff - 0x8).toInt()
        }
        4 -> {
          localDepositCentsVar = longAdapter.fromJson(reader)
          if (localDepositCentsVar == null) {
            throw Util.unexpectedNull("depositCents", "deposit", reader)
          }
        }
        5 -> {
          localStartPriceCentsVar = longAdapter.fromJson(reader)
          if (localStartPriceCentsVar == null) {
            throw Util.unexpectedNull("startPriceCents", "price", reader)
          }
        }
        // Keys 6 to 10 clear no mask bit. When absent they are passed as null rather than a
        // default, and a JSON null is accepted.
        6 -> localFinalPriceCentsVar = nullableLongAdapter.fromJson(reader)
        7 -> localBidderCountVar = nullableLongAdapter.fromJson(reader)
        8 -> localCurrentHighestPriceCentsVar = nullableLongAdapter.fromJson(reader)
        9 -> localNeedDepositVar = booleanAdapter.fromJson(reader)
        10 -> localWinStoreOrderIdVar = stringAdapter.fromJson(reader)
        11 -> {
          localPayExpiredTimeSecondsVar = nullableLongAdapter.fromJson(reader)
          mask = mask and (0xffffffff - 0x800).toInt()
        }
        12 -> {
          localBidStatusVar = bidStatusAdapter.fromJson(reader)
          mask = mask and (0xffffffff - 0x1000).toInt()
        }
        13 -> {
          localProductVar = relatedProductAdapter.fromJson(reader)
          mask = mask and (0xffffffff - 0x2000).toInt()
        }
        14 -> {
          productSnapshotIdVar = stringAdapter.fromJson(reader)
          mask = mask and (0xffffffff - 0x4000).toInt()
        }
      }
    }
    reader.endObject()
    // The expected value is -1 minus 0x7809, the sum of the six cleared bits, and it is reached
    // only when every defaultable key appeared. Example: a payload without "goods_version_id"
    // leaves bit 0x4000 set, so the comparison fails and the reflective branch takes
    // productSnapshotId's default.
    return if (mask == 0xffffffff.toInt() - 0x7809) {
      ProductAuctioningStateInfo(
          id = localId,
          beginTimeSeconds = localBeginTimeSecondsVar ?: throw Util.missingProperty(
              "beginTimeSeconds", "begin_time", reader
          ),
          endTimeSeconds = localEndTimeSecondsVar ?: throw Util.missingProperty(
              "endTimeSeconds", "end_time", reader
          ),
          actionStatus = localActionStatusVar,
          depositCents = localDepositCentsVar ?: throw Util.missingProperty(
              "depositCents", "deposit", reader
          ),
          startPriceCents = localStartPriceCentsVar ?: throw Util.missingProperty(
              "startPriceCents", "price", reader
          ),
          finalPriceCents = localFinalPriceCentsVar,
          bidderCount = localBidderCountVar,
          currentHighestPriceCents = localCurrentHighestPriceCentsVar,
          needDeposit = localNeedDepositVar,
          winStoreOrderId = localWinStoreOrderIdVar,
          payExpiredTimeSeconds = localPayExpiredTimeSecondsVar,
          bidStatus = localBidStatusVar,
          product = localProductVar,
          productSnapshotId = productSnapshotIdVar
      )
    } else {
      // These parameter types must match the synthetic constructor exactly. They are the fifteen
      // properties, with primitive long for the required numbers and boxed Long for the nullable
      // ones, followed by the Int mask and DefaultConstructorMarker. Any mismatch makes
      // getDeclaredConstructor throw NoSuchMethodException.
      val constructor = this.cachedConstructor
          ?: ProductAuctioningStateInfo::class.java.getDeclaredConstructor(
              String::class.java, java.lang.Long.TYPE, java.lang.Long.TYPE,
              AuctionStatus::class.java, java.lang.Long.TYPE, java.lang.Long.TYPE,
              java.lang.Long::class.java, java.lang.Long::class.java, java.lang.Long::class.java,
              java.lang.Boolean::class.java, String::class.java, java.lang.Long::class.java,
              ActionState::class.java, ProductAuctioningStateInfo.RelatedProduct::class.java,
              String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.cachedConstructor = it }
      // Required fields are still checked while the arguments are built, so a missing begin_time
      // throws before newInstance is invoked. The trailing null fills the DefaultConstructorMarker
      // slot.
      constructor.newInstance(
          localId,
          localBeginTimeSecondsVar ?: throw Util.missingProperty("beginTimeSeconds", "begin_time", reader),
          localEndTimeSecondsVar ?: throw Util.missingProperty("endTimeSeconds", "end_time", reader),
          localActionStatusVar,
          localDepositCentsVar ?: throw Util.missingProperty("depositCents", "deposit", reader),
          localStartPriceCentsVar ?: throw Util.missingProperty("startPriceCents", "price", reader),
          localFinalPriceCentsVar,
          localBidderCountVar,
          localCurrentHighestPriceCentsVar,
          localNeedDepositVar,
          localWinStoreOrderIdVar,
          localPayExpiredTimeSecondsVar,
          localBidStatusVar,
          localProductVar,
          productSnapshotIdVar,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ProductAuctioningStateInfo?) {
    // A null value is rejected rather than written. Callers that must emit JSON null should wrap
    // this adapter with nullSafe().
    value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    // The keys mirror the options list used by fromJson, in the same order.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("begin_time")
    longAdapter.toJson(writer, value.beginTimeSeconds)
    writer.name("end_time")
    longAdapter.toJson(writer, value.endTimeSeconds)
    writer.name("real_status")
    statusAdapter.toJson(writer, value.actionStatus)
    writer.name("deposit")
    longAdapter.toJson(writer, value.depositCents)
    writer.name("price")
    longAdapter.toJson(writer, value.startPriceCents)
    writer.name("final_price")
    nullableLongAdapter.toJson(writer, value.finalPriceCents)
    writer.name("bidder_count")
    nullableLongAdapter.toJson(writer, value.bidderCount)
    writer.name("current_highest_price")
    nullableLongAdapter.toJson(writer, value.currentHighestPriceCents)
    writer.name("need_deposit")
    booleanAdapter.toJson(writer, value.needDeposit)
    writer.name("win_store_order_id")
    stringAdapter.toJson(writer, value.winStoreOrderId)
    writer.name("order_pay_expired_time")
    nullableLongAdapter.toJson(writer, value.payExpiredTimeSeconds)
    writer.name("bid_status_type")
    bidStatusAdapter.toJson(writer, value.bidStatus)
    writer.name("goods")
    relatedProductAdapter.toJson(writer, value.product)
    writer.name("goods_version_id")
    stringAdapter.toJson(writer, value.productSnapshotId)
    writer.endObject()
  }
}
