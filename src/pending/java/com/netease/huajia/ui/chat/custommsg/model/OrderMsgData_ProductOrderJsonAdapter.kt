/*
 * Converts OrderMsgData.ProductOrder to and from JSON: msg sits under "msg", orderInfo under
 * "store_order" and isEvaluatedMsg under "is_evaluate_msg". fromJson accepts the keys in any order
 * and skips all others. Only store_order is required; the other two may be absent or null. toJson
 * writes all three keys.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.netease.huajia.ui.chat.custommsg.model.OrderInfoForMsg.ProductOrder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * 作品订单
 */
class OrderMsgData_ProductOrderJsonAdapter(moshi: Moshi) : JsonAdapter<OrderMsgData.ProductOrder>() {
   /**
    * Positions 0 to 2 in this list select the when branches in fromJson.
    */
   private val options: JsonReader.Options = JsonReader.Options.of("msg", "store_order",
         "is_evaluate_msg")

   private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
         emptySet(), "msg")

   private val productOrderAdapter: JsonAdapter<ProductOrder> =
         moshi.adapter(ProductOrder::class.java, emptySet(), "orderInfo")

   /**
    * javaObjectType requests the boxed Boolean, so a JSON null can come back as null instead of
    * failing as a primitive.
    */
   private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
         emptySet(), "isEvaluatedMsg")

   override fun fromJson(reader: JsonReader): OrderMsgData.ProductOrder {
      var msg: String? = null
      var orderInfo: ProductOrder? = null
      var isEvaluatedMsg: Boolean? = null
      reader.beginObject()
      while (reader.hasNext()) {
         when (reader.selectName(options)) {
            0 -> msg = stringAdapter.fromJson(reader)
            // A present but null store_order is rejected right away, naming the JSON key.
            1 -> orderInfo = productOrderAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "orderInfo", "store_order", reader)
            2 -> isEvaluatedMsg = booleanAdapter.fromJson(reader)
            -1 -> {
               // Unknown name, skip it.
               reader.skipName()
               reader.skipValue()
            }
         }
      }
      reader.endObject()
      // Example: {"msg":"hi"} leaves orderInfo null, so missingProperty is thrown for store_order.
      // {"store_order":{...}} alone yields an object whose msg and isEvaluatedMsg are both null.
      return OrderMsgData.ProductOrder(
         msg = msg,
         orderInfo = orderInfo ?: throw Util.missingProperty("orderInfo", "store_order",
               reader),
         isEvaluatedMsg = isEvaluatedMsg
      )
   }

   override fun toJson(writer: JsonWriter, value_: OrderMsgData.ProductOrder?) {
      if (value_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("msg")
      // For a null msg or isEvaluatedMsg, whether the key appears in the output depends on the
      // writer's serializeNulls setting.
      stringAdapter.toJson(writer, value_.msg)
      writer.name("store_order")
      productOrderAdapter.toJson(writer, value_.orderInfo)
      writer.name("is_evaluate_msg")
      booleanAdapter.toJson(writer, value_.isEvaluatedMsg)
      writer.endObject()
   }

   /**
    * The capacity of 47 equals the built string's length: 21 + 25 + 1.
    */
   override fun toString(): String = buildString(47) {
         append("GeneratedJsonAdapter(").append("OrderMsgData.ProductOrder").append(')')
   }
}
