/*
 * Converts WeekDeadlineExceededOrder to and from a JSON object with keys order_id and order_type,
 * delegating each value to a Moshi adapter looked up once in the constructor.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class WeekDeadlineExceededOrderJsonAdapter(moshi: Moshi) : JsonAdapter<WeekDeadlineExceededOrder>() {
   /**
    * selectName returns a key's position in this list, so 0 maps to order_id and 1 to order_type;
    * reordering it must be matched in fromJson.
    */
   private val options: JsonReader.Options = JsonReader.Options.of("order_id",
        "order_type")

   private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
       "orderId")

   private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
       emptySet(), "orderType")

   /**
    * Capacity 47 is the exact length of the result: 21 for the prefix, 25 for the class name, 1
    * for the parenthesis.
    */
   override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("WeekDeadlineExceededOrder").append(')') }

   override fun fromJson(reader: JsonReader): WeekDeadlineExceededOrder {
      var orderId: String? = null
      var orderType: Int? = null
      reader.beginObject()
      while (reader.hasNext()) {
         when (reader.selectName(this.options)) {
            // Keys may arrive in any order and a repeated key overwrites the earlier value; an
            // explicit JSON null fails here, while an absent key fails only after the loop.
            0 -> orderId = this.stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("orderId", "order_id", reader)
            1 -> orderType = this.intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("orderType", "order_type", reader)
            -1 -> {
               // Unknown name, skip it.
               reader.skipName()
               reader.skipValue()
            }
         }
      }
      reader.endObject()
      // Presence is checked only after endObject, e.g. {"order_id":"a","x":1} skips x, then throws
      // for order_type.
      return WeekDeadlineExceededOrder(
          orderId = orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
          orderType = orderType ?: throw Util.missingProperty("orderType", "order_type", reader)
      )
   }

   override fun toJson(writer: JsonWriter, value_: WeekDeadlineExceededOrder?) {
      if (value_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("order_id")
      this.stringAdapter.toJson(writer, value_.orderId)
      writer.name("order_type")
      this.intAdapter.toJson(writer, value_.orderType)
      writer.endObject()
   }
}
