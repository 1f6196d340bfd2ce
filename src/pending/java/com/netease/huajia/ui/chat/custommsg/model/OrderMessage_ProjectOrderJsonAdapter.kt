/*
 * Reads and writes OrderMessage.ProjectOrder as an object with a nullable "data" payload and a
 * "type" key. It mirrors the ProductOrder adapter and differs only in the payload type it
 * delegates to.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import im.customattachment.CustomMessageType

public class OrderMessage_ProjectOrderJsonAdapter(moshi: Moshi) :
    JsonAdapter<OrderMessage.ProjectOrder>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

  private val projectOrderAdapter: JsonAdapter<OrderMsgData.ProjectOrder?> =
      moshi.adapter(OrderMsgData.ProjectOrder::class.java, emptySet(), "data")

  /**
   * The CustomMessageType adapter is resolved through the same Moshi instance, so it decodes
   * "type" however that enum is registered there.
   */
  private val typeAdapter: JsonAdapter<CustomMessageType> =
      moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("OrderMessage.ProjectOrder").append(')')
  }

  public override fun fromJson(reader: JsonReader): OrderMessage.ProjectOrder {
    var data: OrderMsgData.ProjectOrder? = null
    var type: CustomMessageType? = null
    // This flag is set only when the "type" key occurs, even if its value is null. That keeps an
    // absent key from wiping out the type the constructor assigned.
    var type_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data = projectOrderAdapter.fromJson(reader)
        1 -> {
          type = typeAdapter.fromJson(reader)
          type_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object is built with data alone; type is applied afterwards because it is not a
    // constructor parameter of ProjectOrder.
    return OrderMessage.ProjectOrder(
        data = data,
    ).apply {
      if (type_set) {
        this.type = type
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value: OrderMessage.ProjectOrder?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    projectOrderAdapter.toJson(writer, value.`data`)
    writer.name("type")
    // Writes the message's current type, which is the constructor default unless fromJson
    // overwrote it.
    typeAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
