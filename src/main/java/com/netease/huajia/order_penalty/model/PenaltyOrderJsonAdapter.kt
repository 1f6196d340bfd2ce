/*
 * Reads and writes PenaltyOrder as a JSON object through Moshi. Each field is handled by a
 * delegate adapter that is looked up once from the Moshi instance at construction. fromJson walks
 * the object's names in any order, matches each against a fixed options table by index, and builds
 * the object after endObject. toJson always emits all five key names in a fixed order and passes
 * each field value, null or not, to its delegate.
 */
package com.netease.huajia.order_penalty.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.netease.huajia.core.model.order.OrderTypeSealed
import order.state.ResolutionState

class PenaltyOrderJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PenaltyOrder>() {
  /**
   * Each name's position in this table is the branch number used in fromJson's when, so reordering
   * the names without updating the branches would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("order_type", "punish_status",
      "store_order", "oversea_store_order", "commission_order")

  private val nullableOrderTypeSealedAdapter: JsonAdapter<OrderTypeSealed?> =
      moshi.adapter(OrderTypeSealed::class.java, emptySet(), "orderType")

  private val nullableResolutionStateAdapter: JsonAdapter<ResolutionState?> =
      moshi.adapter(ResolutionState::class.java, emptySet(), "penaltyStatus")

  /**
   * One adapter serves both store_order and oversea_store_order, since both decode to
   * ProductOrder.
   */
  private val nullableProductOrderAdapter: JsonAdapter<PenaltyOrder.ProductOrder?> =
      moshi.adapter(PenaltyOrder.ProductOrder::class.java, emptySet(), "productOrder")

  private val nullableCommissionOrderAdapter: JsonAdapter<PenaltyOrder.CommissionOrder?> =
      moshi.adapter(PenaltyOrder.CommissionOrder::class.java, emptySet(), "commissionOrder")

  override fun toString(): String = "GeneratedJsonAdapter(" + "PenaltyOrder" + ")"

  override fun fromJson(reader: JsonReader): PenaltyOrder {
    var orderType: OrderTypeSealed? = null
    var penaltyStatus: ResolutionState? = null
    var productOrder: PenaltyOrder.ProductOrder? = null
    var ovsProductOrder: PenaltyOrder.ProductOrder? = null
    var commissionOrder: PenaltyOrder.CommissionOrder? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options. If a key repeats, the later value
      // overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> orderType = nullableOrderTypeSealedAdapter.fromJson(reader)
        1 -> penaltyStatus = nullableResolutionStateAdapter.fromJson(reader)
        2 -> productOrder = nullableProductOrderAdapter.fromJson(reader)
        3 -> ovsProductOrder = nullableProductOrderAdapter.fromJson(reader)
        4 -> commissionOrder = nullableCommissionOrderAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested objects or arrays, so unknown
          // fields do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // There is no required-field check here: an empty object {} yields a PenaltyOrder with all
    // fields null, whose pagingItemId is then a random UUID.
    return PenaltyOrder(
        orderType = orderType,
        penaltyStatus = penaltyStatus,
        productOrder = productOrder,
        ovsProductOrder = ovsProductOrder,
        commissionOrder = commissionOrder,
    )
  }

  override fun toJson(writer: JsonWriter, value_: PenaltyOrder?) {
    // Only the top-level value must be non-null. Null fields inside it are handed to the field
    // adapters.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order_type")
    nullableOrderTypeSealedAdapter.toJson(writer, value_.orderType)
    writer.name("punish_status")
    nullableResolutionStateAdapter.toJson(writer, value_.penaltyStatus)
    writer.name("store_order")
    nullableProductOrderAdapter.toJson(writer, value_.productOrder)
    writer.name("oversea_store_order")
    nullableProductOrderAdapter.toJson(writer, value_.ovsProductOrder)
    writer.name("commission_order")
    nullableCommissionOrderAdapter.toJson(writer, value_.commissionOrder)
    writer.endObject()
  }
}
