/*
 * Converts OrderMessage.ProjectOrder to and from a JSON object with the keys data, type, fallback
 * and control, passing each value to an adapter taken from the Moshi instance at construction.
 * Reading builds the object from data alone. It then assigns type, fallback and control only for
 * keys that actually appeared, so an absent key leaves whatever value the constructor set. Writing
 * emits all four keys in a fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import im.customattachment.CustomMessageType

internal class OrderMessage_ProjectOrderJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderMessage.ProjectOrder>() {
  /**
   * selectName returns a name's index in this list, so the when branches in fromJson depend on
   * this order: data is 0, type is 1, fallback is 2 and control is 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
      "control")

  private val dataAdapter: JsonAdapter<OrderMsgData.ProjectOrder> =
      moshi.adapter<OrderMsgData.ProjectOrder>(OrderMsgData.ProjectOrder::class.java, emptySet(),
      "data")

  private val typeAdapter: JsonAdapter<CustomMessageType> =
      moshi.adapter<CustomMessageType>(CustomMessageType::class.java, emptySet(), "type")

  private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
      moshi.adapter<CustomMessage.Fallback>(CustomMessage.Fallback::class.java, emptySet(),
      "fallback")

  private val controlAdapter: JsonAdapter<CustomMessage.Control> =
      moshi.adapter<CustomMessage.Control>(CustomMessage.Control::class.java, emptySet(), "control")

  public override fun fromJson(reader: JsonReader): OrderMessage.ProjectOrder {
    var data: OrderMsgData.ProjectOrder? = null
    var customMsgType: CustomMessageType? = null
    var fallback: CustomMessage.Fallback? = null
    var control: CustomMessage.Control? = null
    // These flags tell an absent key apart from one present with a JSON null: a present null still
    // overwrites the property, but an absent key does not.
    var customMsgType_set: Boolean = false
    var fallback_set: Boolean = false
    var control_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // data has no null check, so a missing or null data key yields a ProjectOrder built with
        // data = null.
        0 -> data = dataAdapter.fromJson(reader)
        1 -> {
          customMsgType = typeAdapter.fromJson(reader)
          customMsgType_set = true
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
          // Skipping the value as well as the name leaves the reader at the next name, so the loop
          // can continue.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = OrderMessage.ProjectOrder(
        data = data
        ).apply {
      // For example, {"data":{...},"control":null} sets control to null but leaves type and
      // fallback as the constructor made them.
      if (customMsgType_set) {
        this.type = customMsgType
      }
      if (fallback_set) {
        this.fallback = fallback
      }
      if (control_set) {
        this.control = control
      }
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: OrderMessage.ProjectOrder?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written even when its property is null; how a null is rendered is left to each
    // delegate adapter.
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("fallback")
    fallbackAdapter.toJson(writer, value_.fallback)
    writer.name("control")
    controlAdapter.toJson(writer, value_.control)
    writer.endObject()
  }

  /**
   * The 47 only presizes the builder; the result is
   * GeneratedJsonAdapter(OrderMessage.ProjectOrder).
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("OrderMessage.ProjectOrder").append(')') }
}
