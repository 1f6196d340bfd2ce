/*
 * Converts OrderMessage.OvsProductOrder to and from a JSON object with the keys data, type,
 * fallback and control. Only data goes through the constructor. The other three are properties
 * inherited from CustomMessage and are assigned after construction, and only when their key was
 * present, so an absent key leaves whatever value construction gave them. toJson always writes all
 * four keys.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import im.customattachment.CustomMessageType

class OrderMessage_OvsProductOrderJsonAdapter(moshi: Moshi) : JsonAdapter<OrderMessage.OvsProductOrder>() {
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

  override fun fromJson(reader: JsonReader): OrderMessage.OvsProductOrder {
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
        // data has no null check, so a null or missing data key simply produces a message whose
        // data is null.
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
    val result = OrderMessage.OvsProductOrder(
        data = data
    )
    // The inherited properties are assigned inside apply, after the constructor has run. Setting
    // them any earlier would be undone by the superclass initialisation.
    return result.apply {
      if (type_set) this.type = type
      if (fallback_set) this.fallback = fallback
      if (control_set) this.control = control
    }
  }

  override fun toJson(writer: JsonWriter, value: OrderMessage.OvsProductOrder?) {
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
   * The capacity 50 is 21 characters for "GeneratedJsonAdapter(", plus 28 for
   * "OrderMessage.OvsProductOrder", plus 1 for ")".
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("OrderMessage.OvsProductOrder").append(')')
    }
}
