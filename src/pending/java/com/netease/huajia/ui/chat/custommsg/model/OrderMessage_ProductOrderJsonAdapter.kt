/*
 * Reads and writes OrderMessage.ProductOrder as an object with a nullable "data" payload and a
 * "type" key. The constructor receives only data. type is assigned afterwards, and only when the
 * input actually contained that key.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import im.customattachment.CustomMessageType

public class OrderMessage_ProductOrderJsonAdapter(moshi: Moshi) :
    JsonAdapter<OrderMessage.ProductOrder>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

  private val productOrderAdapter: JsonAdapter<OrderMsgData.ProductOrder?> =
      moshi.adapter(OrderMsgData.ProductOrder::class.java, emptySet(), "data")

  private val typeAdapter: JsonAdapter<CustomMessageType> =
      moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("OrderMessage.ProductOrder").append(')')
  }

  public override fun fromJson(reader: JsonReader): OrderMessage.ProductOrder {
    var data: OrderMsgData.ProductOrder? = null
    var type: CustomMessageType? = null
    // This flag separates a "type" key that is absent from one that is present. Without it, a
    // missing key would overwrite with null whatever the constructor chain had already set.
    var type_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // data may be null or absent; either way the message is still built with data set to null.
        0 -> data = productOrderAdapter.fromJson(reader)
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
    // For example, {"data": {...}} with no "type" key leaves type as set by the constructor chain,
    // while a present "type" replaces it with the decoded value.
    return OrderMessage.ProductOrder(
        data = data,
    ).apply {
      if (type_set) {
        this.type = type
      }
    }
  }

  public override fun toJson(writer: JsonWriter, value: OrderMessage.ProductOrder?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    productOrderAdapter.toJson(writer, value.`data`)
    writer.name("type")
    // type is always written from the current property value, so a decoded message round-trips
    // with the same tag.
    typeAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
