/*
 * Reads and writes WeekDeadlineOrder as a JSON object whose buyer key holds a nested object,
 * handed to the WeekDeadlineOrderBuyer adapter obtained from Moshi. fromJson collects each of the
 * four fields into a nullable local as keys arrive, then builds the order only once endObject has
 * consumed the object, so every field is required. toJson writes the keys in a fixed order
 * matching the options list.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class WeekDeadlineOrderJsonAdapter(moshi: Moshi) : JsonAdapter<WeekDeadlineOrder>() {
   private val options: JsonReader.Options = JsonReader.Options.of("order_id",
        "order_type", "expected_finish_time", "buyer")

   private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
       "orderId")

   private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
       emptySet(), "orderType")

   private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
       emptySet(), "expectedFinishTimeSecond")

   /**
    * Nested buyer objects are decoded by whatever adapter Moshi supplies for
    * WeekDeadlineOrderBuyer, so its rules on uid and avatar apply inside buyer.
    */
   private val buyerAdapter: JsonAdapter<WeekDeadlineOrderBuyer> =
       moshi.adapter(WeekDeadlineOrderBuyer::class.java, emptySet(), "buyer")

   /**
    * 39 is 21 for the prefix, 17 for the class name and 1 for the parenthesis.
    */
   override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("WeekDeadlineOrder").append(')') }

   override fun fromJson(reader: JsonReader): WeekDeadlineOrder {
      var orderId: String? = null
      var orderType: Int? = null
      var expectedFinishTimeSecond: Long? = null
      var buyer: WeekDeadlineOrderBuyer? = null
      reader.beginObject()
      while (reader.hasNext()) {
         when (reader.selectName(this.options)) {
            0 -> orderId = this.stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("orderId", "order_id", reader)
            1 -> orderType = this.intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("orderType", "order_type", reader)
            // expected_finish_time is stored exactly as read; this adapter converts no units.
            2 -> expectedFinishTimeSecond = this.longAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("expectedFinishTimeSecond", "expected_finish_time",
                    reader)
            // A JSON null buyer fails here; an exception raised inside the nested adapter
            // propagates out of this fromJson.
            3 -> buyer = this.buyerAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("buyer", "buyer", reader)
            -1 -> {
               // Unknown name, skip it.
               reader.skipName()
               reader.skipValue()
            }
         }
      }
      reader.endObject()
      // Each missing key throws here, e.g. an object without buyer fails only after all other keys
      // were read.
      return WeekDeadlineOrder(
          orderId = orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
          orderType = orderType ?: throw Util.missingProperty("orderType", "order_type", reader),
          expectedFinishTimeSecond = expectedFinishTimeSecond ?:
              throw Util.missingProperty("expectedFinishTimeSecond", "expected_finish_time",
              reader),
          buyer = buyer ?: throw Util.missingProperty("buyer", "buyer", reader)
      )
   }

   override fun toJson(writer: JsonWriter, value_: WeekDeadlineOrder?) {
      if (value_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("order_id")
      this.stringAdapter.toJson(writer, value_.orderId)
      writer.name("order_type")
      this.intAdapter.toJson(writer, value_.orderType)
      writer.name("expected_finish_time")
      this.longAdapter.toJson(writer, value_.expectedFinishTimeSecond)
      writer.name("buyer")
      this.buyerAdapter.toJson(writer, value_.buyer)
      writer.endObject()
   }
}
