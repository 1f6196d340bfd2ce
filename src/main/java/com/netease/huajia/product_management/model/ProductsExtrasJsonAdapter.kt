/*
 * Converts between ProductsExtras and a JSON object whose snake_case keys map to its ten
 * properties. Each value is handed to an adapter obtained from the supplied Moshi. fromJson reads
 * the object once, keeps each recognised value in a local variable, and records in mask0 which of
 * the two defaulted parameters appeared. It then builds the result with the plain constructor when
 * both appeared. Otherwise it uses a defaults constructor that is looked up by reflection and
 * cached in constructorRef. toJson writes the same ten keys back in a fixed order.
 */
package com.netease.huajia.product_management.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductsExtrasJsonAdapter(moshi: Moshi) : JsonAdapter<ProductsExtras>() {
  /**
   * selectName returns the position of a name in this list, so indexes 0 to 9 must match the
   * branches in fromJson; reordering the list would store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("publish_limit", "accept_count",
      "pending_count", "rejected_count", "top_title", "top_popup", "can_publish_roll",
      "publish_roll_tip", "auction_need_deposit", "os_goods_sale_url")

  /**
   * A nullable boxed Int is used only for publish_limit, which may be null or absent without
   * error.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "publishLimit")

  /**
   * The three count fields share this adapter for a primitive Int; the branches that call it
   * reject a JSON null themselves.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "auditPassedCount")

  private val topTipsAdapter: JsonAdapter<ProductsExtras.TopTips?> =
      moshi.adapter(ProductsExtras.TopTips::class.java, emptySet(), "topTips")

  private val topTipsPopupAdapter: JsonAdapter<ProductsExtras.TopTipsPopup?> =
      moshi.adapter(ProductsExtras.TopTipsPopup::class.java, emptySet(), "topTipsPopup")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "canPublishRoll")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "publishRollTip")

  @Volatile
  private var constructorRef: Constructor<ProductsExtras>? = null

  override fun fromJson(reader: JsonReader): ProductsExtras {
    var publishLimit: Int? = null
    var auditPassedCount: Int? = null
    var unauditCount: Int? = null
    var auditFailedCount: Int? = null
    var topTips: ProductsExtras.TopTips? = null
    var topTipsPopup: ProductsExtras.TopTipsPopup? = null
    var canPublishRoll: Boolean? = null
    var publishRollTip: String? = null
    // This value is only a placeholder: while bit 8 of mask0 stays set, the defaults constructor
    // ignores it and uses the property's default instead.
    var auctionNeedSellerPayDeposit: Boolean? = false
    var ovsProductSaleUrl: String? = null
    // Cleared bits mark parameters with defaults that were present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> publishLimit = integerAdapter.fromJson(reader)
        // A JSON null for a required count fails at once with unexpectedNull, while an absent key
        // is caught later by missingProperty when the object is built.
        1 -> auditPassedCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "auditPassedCount", "accept_count", reader)

        2 -> unauditCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unauditCount",
            "pending_count", reader)

        3 -> auditFailedCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "auditFailedCount", "rejected_count", reader)

        4 -> topTips = topTipsAdapter.fromJson(reader)
        5 -> topTipsPopup = topTipsPopupAdapter.fromJson(reader)
        6 -> canPublishRoll = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "canPublishRoll", "can_publish_roll", reader)

        // There is no null check here, so a JSON null for publish_roll_tip leaves publishRollTip
        // null.
        7 -> publishRollTip = stringAdapter.fromJson(reader)
        8 -> {
          auctionNeedSellerPayDeposit = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("auctionNeedSellerPayDeposit", "auction_need_deposit", reader)
          // Clearing bit 8 (0x100) turns -1 into 0xfffffeff, which tells the defaults constructor
          // to use the value read here rather than the default.
          mask0 = mask0 and 0xfffffeff.toInt()
        }

        9 -> {
          ovsProductSaleUrl = stringAdapter.fromJson(reader)
          // Clearing bit 9 (0x200) means that, when both defaulted keys are present, mask0 ends as
          // 0xfffffcff, the exact value tested after endObject.
          mask0 = mask0 and 0xfffffdff.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects and arrays, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, JSON with auction_need_deposit but no os_goods_sale_url leaves mask0 at
    // 0xfffffeff, so the else branch runs and the default for ovsProductSaleUrl applies. The
    // Boolean cast below relies on bit 8 being cleared only after a non-null value was stored.
    if (mask0 == 0xfffffcff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      return ProductsExtras(
          publishLimit = publishLimit,
          auditPassedCount = auditPassedCount ?: throw Util.missingProperty("auditPassedCount",
              "accept_count", reader),
          unauditCount = unauditCount ?: throw Util.missingProperty("unauditCount", "pending_count",
              reader),
          auditFailedCount = auditFailedCount ?: throw Util.missingProperty("auditFailedCount",
              "rejected_count", reader),
          topTips = topTips,
          topTipsPopup = topTipsPopup,
          canPublishRoll = canPublishRoll ?: throw Util.missingProperty("canPublishRoll",
              "can_publish_roll", reader),
          publishRollTip = publishRollTip,
          auctionNeedSellerPayDeposit = auctionNeedSellerPayDeposit as Boolean,
          ovsProductSaleUrl = ovsProductSaleUrl
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<ProductsExtras> = this.constructorRef
          ?: ProductsExtras::class.java.getDeclaredConstructor(Int::class.javaObjectType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, ProductsExtras.TopTips::class.java,
              ProductsExtras.TopTipsPopup::class.java, Boolean::class.javaPrimitiveType,
              String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The arguments are the ten constructor parameters, then mask0 marking which defaults to
      // apply, then null for the marker parameter; required fields still throw missingProperty
      // here when absent.
      return localConstructor.newInstance(
          publishLimit,
          auditPassedCount ?: throw Util.missingProperty("auditPassedCount", "accept_count",
              reader),
          unauditCount ?: throw Util.missingProperty("unauditCount", "pending_count", reader),
          auditFailedCount ?: throw Util.missingProperty("auditFailedCount", "rejected_count",
              reader),
          topTips,
          topTipsPopup,
          canPublishRoll ?: throw Util.missingProperty("canPublishRoll", "can_publish_roll",
              reader),
          publishRollTip,
          auctionNeedSellerPayDeposit,
          ovsProductSaleUrl,
          mask0,
          null
      )
    }
  }

  /**
   * Every key is written on each call whatever its value, in the same order as options, so the
   * output always holds all ten names.
   */
  override fun toJson(writer: JsonWriter, value_: ProductsExtras?) {
    // A null top-level value is rejected; callers that need null output wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("publish_limit")
    integerAdapter.toJson(writer, value_.publishLimit)
    writer.name("accept_count")
    intAdapter.toJson(writer, value_.auditPassedCount)
    writer.name("pending_count")
    intAdapter.toJson(writer, value_.unauditCount)
    writer.name("rejected_count")
    intAdapter.toJson(writer, value_.auditFailedCount)
    writer.name("top_title")
    topTipsAdapter.toJson(writer, value_.topTips)
    writer.name("top_popup")
    topTipsPopupAdapter.toJson(writer, value_.topTipsPopup)
    writer.name("can_publish_roll")
    booleanAdapter.toJson(writer, value_.canPublishRoll)
    writer.name("publish_roll_tip")
    stringAdapter.toJson(writer, value_.publishRollTip)
    writer.name("auction_need_deposit")
    booleanAdapter.toJson(writer, value_.auctionNeedSellerPayDeposit)
    writer.name("os_goods_sale_url")
    stringAdapter.toJson(writer, value_.ovsProductSaleUrl)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ProductsExtras").append(')') }
}
