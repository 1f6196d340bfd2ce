/*
 * Converts OrderAbortDetailPayload to and from JSON with Moshi. Each of the four keys is handed to
 * a delegate adapter obtained from the Moshi instance, so nested objects such as "order_abort" are
 * parsed by their own adapters. commission, order_abort and order are required, and accepted_step
 * may be missing. Unknown keys are skipped.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.order_abort_base.model.AcceptedStageForOrderDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OrderAbortDetailPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderAbortDetailPayload>() {
  /**
   * Indices 0 to 3 here are the branches of the when in fromJson; reordering this list changes
   * which property each key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("commission", "order_abort",
      "order", "accepted_step")

  private val commissionAdapter: JsonAdapter<CommissionInfoForProjectDetail> =
      moshi.adapter(CommissionInfoForProjectDetail::class.java, emptySet(), "commission")

  private val abortDetailAdapter: JsonAdapter<OrderAbortDetail> =
      moshi.adapter(OrderAbortDetail::class.java, emptySet(), "abortDetail")

  private val orderAdapter: JsonAdapter<OrderInfoForAbortDetail> =
      moshi.adapter(OrderInfoForAbortDetail::class.java, emptySet(), "order")

  /**
   * Nullable, so a null or missing "accepted_step" leaves acceptedStage null.
   */
  private val acceptedStageAdapter: JsonAdapter<AcceptedStageForOrderDetail?> =
      moshi.adapter(AcceptedStageForOrderDetail::class.java, emptySet(), "acceptedStage")

  /**
   * 45 is the exact length of the result: 21 for the prefix, 23 for "OrderAbortDetailPayload" and
   * 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("OrderAbortDetailPayload").append(')') }

  public override fun fromJson(reader: JsonReader): OrderAbortDetailPayload {
    reader.beginObject()
    var commission: CommissionInfoForProjectDetail? = null
    var abortDetail: OrderAbortDetail? = null
    var order: OrderInfoForAbortDetail? = null
    var acceptedStage: AcceptedStageForOrderDetail? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> commission = commissionAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("commission", "commission", reader)
        // Any failure inside the nested "order_abort" object, such as a missing "id", surfaces
        // from this call before the outer object finishes.
        1 -> abortDetail = abortDetailAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("abortDetail", "order_abort", reader)
        2 -> order = orderAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("order", "order", reader)
        3 -> acceptedStage = acceptedStageAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips both the unknown name and its entire value so the next hasNext sees the
          // following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required properties are checked in argument order, so if "commission" and "order" are both
    // absent, the error names commission.
    return OrderAbortDetailPayload(
        commission = commission ?: throw Util.missingProperty("commission", "commission", reader),
        abortDetail = abortDetail ?: throw Util.missingProperty("abortDetail", "order_abort",
            reader),
        order = order ?: throw Util.missingProperty("order", "order", reader),
        acceptedStage = acceptedStage
    )
  }

  /**
   * A null value throws rather than writing JSON null; nullSafe() is needed for that.
   */
  public override fun toJson(writer: JsonWriter, value_: OrderAbortDetailPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commission")
    commissionAdapter.toJson(writer, value_.commission)
    writer.name("order_abort")
    abortDetailAdapter.toJson(writer, value_.abortDetail)
    writer.name("order")
    orderAdapter.toJson(writer, value_.order)
    writer.name("accepted_step")
    acceptedStageAdapter.toJson(writer, value_.acceptedStage)
    writer.endObject()
  }
}
