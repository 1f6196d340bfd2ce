/*
 * Converts OrderMsgData.ProjectOrder to and from JSON: msg maps to "msg", orderInfo to
 * "commission_order" and isEvaluatedMsg to "is_evaluate_msg". fromJson reads the keys in any order
 * and skips unknown ones. Only commission_order must be present and non-null. toJson writes the
 * three keys in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.netease.huajia.ui.chat.custommsg.model.OrderInfoForMsg.ProjectOrder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * 约稿需求订单
 */
class OrderMsgData_ProjectOrderJsonAdapter(moshi: Moshi) : JsonAdapter<OrderMsgData.ProjectOrder>() {
   /**
    * The index of each name here is the number matched in fromJson's when.
    */
   private val options: JsonReader.Options = JsonReader.Options.of("msg", "commission_order",
         "is_evaluate_msg")

   private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
         emptySet(), "msg")

   private val projectOrderAdapter: JsonAdapter<ProjectOrder> =
         moshi.adapter(ProjectOrder::class.java, emptySet(), "orderInfo")

   /**
    * The boxed Boolean type lets a JSON null or an absent key leave isEvaluatedMsg null.
    */
   private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
         emptySet(), "isEvaluatedMsg")

   override fun fromJson(reader: JsonReader): OrderMsgData.ProjectOrder {
      var msg: String? = null
      var orderInfo: ProjectOrder? = null
      var isEvaluatedMsg: Boolean? = null
      reader.beginObject()
      while (reader.hasNext()) {
         when (reader.selectName(options)) {
            0 -> msg = stringAdapter.fromJson(reader)
            // A null commission_order value throws immediately instead of leaving orderInfo unset.
            1 -> orderInfo =
                  projectOrderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderInfo",
                        "commission_order", reader)
            2 -> isEvaluatedMsg = booleanAdapter.fromJson(reader)
            -1 -> {
               // Unknown name, skip it.
               reader.skipName()
               reader.skipValue()
            }
         }
      }
      reader.endObject()
      // Example: {"commission_order":{...},"is_evaluate_msg":true} yields a null msg and
      // isEvaluatedMsg true. {"msg":"x"} throws missingProperty naming commission_order.
      return OrderMsgData.ProjectOrder(
         msg = msg,
         orderInfo = orderInfo ?: throw Util.missingProperty("orderInfo", "commission_order",
               reader),
         isEvaluatedMsg = isEvaluatedMsg
      )
   }

   override fun toJson(writer: JsonWriter, value_: OrderMsgData.ProjectOrder?) {
      if (value_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("msg")
      // The nested order is written through its own adapter under "commission_order". The nullable
      // fields follow the writer's serializeNulls setting.
      stringAdapter.toJson(writer, value_.msg)
      writer.name("commission_order")
      projectOrderAdapter.toJson(writer, value_.orderInfo)
      writer.name("is_evaluate_msg")
      booleanAdapter.toJson(writer, value_.isEvaluatedMsg)
      writer.endObject()
   }

   /**
    * The capacity of 47 matches the 21 + 25 + 1 characters appended.
    */
   override fun toString(): String = buildString(47) {
         append("GeneratedJsonAdapter(").append("OrderMsgData.ProjectOrder").append(')')
   }
}
