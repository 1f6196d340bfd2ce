/*
 * Moshi adapter that converts OrderAbortMsgData.MsgOrderInfo to and from a JSON object. fromJson
 * collects fields by their index in the options table, skips unknown keys, and builds the object
 * only after the whole object is read. toJson writes the four keys in a fixed order. One String
 * adapter serves both id and name.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class OrderAbortMsgData_MsgOrderInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderAbortMsgData.MsgOrderInfo>() {
  /**
   * The position of each key here is the index that selectName returns in fromJson: 0 id, 1 name,
   * 2 price, 3 cover_url.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price",
      "cover_url")

  /**
   * Reused for the name field as well as id.
   */
  private val orderIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  private val priceAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "price")

  private val coverAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "cover")

  override fun fromJson(reader: JsonReader): OrderAbortMsgData.MsgOrderInfo {
    // These locals start as null so a key that never appears can be told apart after the loop. If
    // a key repeats, the last value read wins.
    var orderId: String? = null
    var name: String? = null
    var price: Long? = null
    var cover: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key throws here, which is a different error from
        // the key being absent.
        0 -> orderId = orderIdAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("orderId", "id", reader)
        1 -> name = orderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
            "name", reader)
        2 -> price = priceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
            reader)
        // cover_url may be null or missing; either way the result is null.
        3 -> cover = coverAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only now. For example, {"id":"1","name":"a"} fails here with a
    // missing price.
    return OrderAbortMsgData.MsgOrderInfo(
        orderId = orderId ?: throw Util.missingProperty("orderId", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        price = price ?: throw Util.missingProperty("price", "price", reader),
        cover = cover
    )
  }

  override fun toJson(writer: JsonWriter, value: OrderAbortMsgData.MsgOrderInfo?) {
    // A null value is rejected rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    orderIdAdapter.toJson(writer, value.orderId)
    writer.name("name")
    orderIdAdapter.toJson(writer, value.name)
    writer.name("price")
    priceAdapter.toJson(writer, value.price)
    writer.name("cover_url")
    coverAdapter.toJson(writer, value.cover)
    writer.endObject()
  }

  /**
   * 52 is the initial buffer capacity for the built string.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("OrderAbortMsgData.MsgOrderInfo").append(')')
  }
}
