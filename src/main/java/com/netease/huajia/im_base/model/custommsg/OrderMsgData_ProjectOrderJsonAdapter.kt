/*
 * Reads and writes OrderMsgData.ProjectOrder as a JSON object with the keys msg, commission_order
 * and is_evaluate_msg. fromJson reads known keys into locals and skips any others. It requires
 * commission_order: a JSON null for it throws at once, and its absence throws after endObject. msg
 * and is_evaluate_msg stay null when missing, and toJson writes the three keys in order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class OrderMsgData_ProjectOrderJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderMsgData.ProjectOrder>() {
  /**
   * Index order fixes the when branches: msg 0, commission_order 1, is_evaluate_msg 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("msg", "commission_order",
      "is_evaluate_msg")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "msg")

  private val orderInfoAdapter: JsonAdapter<OrderInfoForMsg.ProjectOrder> =
      moshi.adapter<OrderInfoForMsg.ProjectOrder>(OrderInfoForMsg.ProjectOrder::class.java,
      emptySet(), "orderInfo")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "isEvaluatedMsg")

  public override fun fromJson(reader: JsonReader): OrderMsgData.ProjectOrder {
    var msg: String? = null
    var orderInfo: OrderInfoForMsg.ProjectOrder? = null
    var isEvaluatedMsg: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> msg = stringAdapter.fromJson(reader)
        // For example, {"msg":"hi","commission_order":null} throws here, while {"msg":"hi"}
        // reaches the missingProperty error below.
        1 -> orderInfo = orderInfoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("orderInfo", "commission_order", reader)
        2 -> isEvaluatedMsg = booleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No tip is read or passed; the ProjectOrder constructor hands null to the base itself.
    return OrderMsgData.ProjectOrder(
        msg = msg,
        orderInfo = orderInfo ?: throw Util.missingProperty("orderInfo", "commission_order", reader),
        isEvaluatedMsg = isEvaluatedMsg
        )
  }

  public override fun toJson(writer: JsonWriter, value_: OrderMsgData.ProjectOrder?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msg")
    stringAdapter.toJson(writer, value_.msg)
    writer.name("commission_order")
    orderInfoAdapter.toJson(writer, value_.orderInfo)
    writer.name("is_evaluate_msg")
    booleanAdapter.toJson(writer, value_.isEvaluatedMsg)
    writer.endObject()
  }

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("OrderMsgData.ProjectOrder").append(')') }
}
