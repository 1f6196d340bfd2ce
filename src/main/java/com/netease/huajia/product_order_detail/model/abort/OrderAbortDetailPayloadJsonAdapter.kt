/*
 * Converts OrderAbortDetailPayload to and from JSON by delegating each field to the adapter for
 * its type, so the order_abort object is parsed by OrderAbortDetail's adapter. "order_abort" and
 * "order" are required, and "accepted_step" may be null or absent.
 */
package com.netease.huajia.product_order_detail.model.abort

import com.netease.huajia.order_abort_base.model.AcceptedStageForOrderDetail
import com.netease.huajia.project_detail.model.OrderInfoForAbortDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class OrderAbortDetailPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderAbortDetailPayload>() {
  /**
   * The indexes here, 0 to 2, are the when branches in fromJson, so both must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("order_abort", "order",
      "accepted_step")

  private val orderAbortDetailAdapter: JsonAdapter<OrderAbortDetail> =
      moshi.adapter(OrderAbortDetail::class.java, emptySet(), "abortDetail")

  private val orderInfoForAbortDetailAdapter: JsonAdapter<OrderInfoForAbortDetail> =
      moshi.adapter(OrderInfoForAbortDetail::class.java, emptySet(), "order")

  private val nullableAcceptedStageForOrderDetailAdapter:
      JsonAdapter<AcceptedStageForOrderDetail?> =
      moshi.adapter(AcceptedStageForOrderDetail::class.java, emptySet(), "acceptedStage")

  override fun fromJson(reader: JsonReader): OrderAbortDetailPayload {
    var abortDetail: OrderAbortDetail? = null
    var order: OrderInfoForAbortDetail? = null
    var acceptedStage: AcceptedStageForOrderDetail? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for order_abort or order throws at once; errors inside the nested
        // detail come from its own adapter.
        0 -> abortDetail = orderAbortDetailAdapter.fromJson(reader)
            ?: throw unexpectedNull("abortDetail", "order_abort", reader)
        1 -> order = orderInfoForAbortDetailAdapter.fromJson(reader)
            ?: throw unexpectedNull("order", "order", reader)
        // Both an explicit null and a missing accepted_step leave acceptedStage null.
        2 -> acceptedStage = nullableAcceptedStageForOrderDetailAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are dropped along with their whole value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing required keys are only detected here, after the closing brace; order_abort is
    // checked before order.
    return OrderAbortDetailPayload(
        abortDetail = abortDetail ?: throw missingProperty("abortDetail", "order_abort", reader),
        order = order ?: throw missingProperty("order", "order", reader),
        acceptedStage = acceptedStage,
    )
  }

  /**
   * Always writes all three keys. A null acceptedStage is handed to the nullable adapter, and a
   * null root value throws unless the adapter is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: OrderAbortDetailPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order_abort")
    orderAbortDetailAdapter.toJson(writer, value_.abortDetail)
    writer.name("order")
    orderInfoForAbortDetailAdapter.toJson(writer, value_.order)
    writer.name("accepted_step")
    nullableAcceptedStageForOrderDetailAdapter.toJson(writer, value_.acceptedStage)
    writer.endObject()
  }

  /**
   * The capacity of 45 equals the text length: 21 characters for the prefix, 23 for the type name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("OrderAbortDetailPayload").append(')')
  }
}
