/*
 * Converts OrderMessage.ProductOrder to and from JSON with the keys data, type, fallback and
 * control, following the same steps as the OvsProductOrder adapter. Only data is passed to the
 * constructor. type, fallback and control are inherited from CustomMessage and are copied onto the
 * built object only if their key appeared in the input. toJson always emits all four keys in a
 * fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import im.customattachment.CustomMessageType

class OrderMessage_ProductOrderJsonAdapter(moshi: Moshi) : JsonAdapter<OrderMessage.ProductOrder>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
      "control")

  private val dataAdapter: JsonAdapter<OrderMsgData.ProductOrder> =
      moshi.adapter(OrderMsgData.ProductOrder::class.java, emptySet(), "data")

  private val typeAdapter: JsonAdapter<CustomMessageType> =
      moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

  private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
      moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

  private val controlAdapter: JsonAdapter<CustomMessage.Control> =
      moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

  override fun fromJson(reader: JsonReader): OrderMessage.ProductOrder {
    var data: OrderMsgData.ProductOrder? = null
    var type: CustomMessageType? = null
    var fallback: CustomMessage.Fallback? = null
    var control: CustomMessage.Control? = null
    // Inherited properties are only overwritten when present in the JSON.
    var type_set = false
    var fallback_set = false
    var control_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing data key or a JSON null leaves data null, and neither case raises an error.
        0 -> data = dataAdapter.fromJson(reader)
        1 -> {
          type = typeAdapter.fromJson(reader)
          type_set = true
        }
        2 -> {
          fallback = fallbackAdapter.fromJson(reader)
          fallback_set = true
        }
        3 -> {
          control = controlAdapter.fromJson(reader)
          control_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = OrderMessage.ProductOrder(
        data = data
    )
    // The assignments are made only after construction, so a value read from JSON overrides
    // whatever the superclass constructor set up.
    return result.apply {
      if (type_set) this.type = type
      if (fallback_set) this.fallback = fallback
      if (control_set) this.control = control
    }
  }

  override fun toJson(writer: JsonWriter, value: OrderMessage.ProductOrder?) {
    // Null input throws here; nullSafe() is how callers handle a nullable ProductOrder.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value.data)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("fallback")
    fallbackAdapter.toJson(writer, value.fallback)
    writer.name("control")
    controlAdapter.toJson(writer, value.control)
    writer.endObject()
  }

  /**
   * The capacity 47 is 21 characters for "GeneratedJsonAdapter(", plus 25 for
   * "OrderMessage.ProductOrder", plus 1 for ")".
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("OrderMessage.ProductOrder").append(')')
    }
}
