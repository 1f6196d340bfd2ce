/*
 * Reads and writes OrderMsgData.ProductOrder as a JSON object keyed msg, store_order,
 * is_evaluate_msg, locale, tips and sub_msg. fromJson collects each known key into a local, skips
 * unknown keys, and builds the object after the closing brace. store_order is the only required
 * key and fails both when null and when absent. A single String adapter serves all four text
 * fields, and toJson writes all six keys in the same order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class OrderMsgData_ProductOrderJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderMsgData.ProductOrder>() {
  /**
   * Index order fixes the when branches below: msg 0, store_order 1, is_evaluate_msg 2, locale 3,
   * tips 4, sub_msg 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("msg", "store_order",
      "is_evaluate_msg", "locale", "tips", "sub_msg")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "msg")

  private val orderInfoAdapter: JsonAdapter<OrderInfoForMsg.ProductOrder> =
      moshi.adapter<OrderInfoForMsg.ProductOrder>(OrderInfoForMsg.ProductOrder::class.java,
      emptySet(), "orderInfo")

  /**
   * javaObjectType asks for the boxed Boolean, which can carry the null that isEvaluatedMsg
   * allows.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "isEvaluatedMsg")

  public override fun fromJson(reader: JsonReader): OrderMsgData.ProductOrder {
    var msg: String? = null
    var orderInfo: OrderInfoForMsg.ProductOrder? = null
    var isEvaluatedMsg: Boolean? = null
    var locale: String? = null
    var tip: String? = null
    var subMsgDM: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> msg = stringAdapter.fromJson(reader)
        // An explicit JSON null for store_order throws here, naming both the property and the key,
        // instead of storing null.
        1 -> orderInfo = orderInfoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("orderInfo", "store_order", reader)
        2 -> isEvaluatedMsg = booleanAdapter.fromJson(reader)
        3 -> locale = stringAdapter.fromJson(reader)
        // The JSON key tips fills the property tip, and sub_msg fills subMsgDM.
        4 -> tip = stringAdapter.fromJson(reader)
        5 -> subMsgDM = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well keeps the reader positioned at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OrderMsgData.ProductOrder(
        msg = msg,
        orderInfo = orderInfo ?: throw Util.missingProperty("orderInfo", "store_order", reader),
        isEvaluatedMsg = isEvaluatedMsg,
        locale = locale,
        tip = tip,
        subMsgDM = subMsgDM
        )
  }

  public override fun toJson(writer: JsonWriter, value_: OrderMsgData.ProductOrder?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msg")
    stringAdapter.toJson(writer, value_.msg)
    writer.name("store_order")
    orderInfoAdapter.toJson(writer, value_.orderInfo)
    writer.name("is_evaluate_msg")
    booleanAdapter.toJson(writer, value_.isEvaluatedMsg)
    writer.name("locale")
    stringAdapter.toJson(writer, value_.locale)
    writer.name("tips")
    stringAdapter.toJson(writer, value_.tip)
    writer.name("sub_msg")
    stringAdapter.toJson(writer, value_.subMsgDM)
    writer.endObject()
  }

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("OrderMsgData.ProductOrder").append(')') }
}
