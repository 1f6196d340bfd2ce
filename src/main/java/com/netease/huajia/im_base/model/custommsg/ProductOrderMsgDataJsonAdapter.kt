/*
 * Converts ProductOrderMsgData to and from JSON. The store_order object is handed to whatever
 * adapter Moshi supplies for ProductOrderForMsg.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductOrderMsgDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductOrderMsgData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("msg", "store_order")

  /**
   * Declared nullable because msg is optional; unlike the other adapter, its result is stored
   * without a null check.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "msg")

  private val productOrderForMsgAdapter: JsonAdapter<ProductOrderForMsg> =
      moshi.adapter(ProductOrderForMsg::class.java, emptySet(), "productOrderForMsg")

  override fun fromJson(reader: JsonReader): ProductOrderMsgData {
    var msg: String? = null
    var productOrderForMsg: ProductOrderForMsg? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> msg = stringAdapter.fromJson(reader)
        // store_order must be present and non-null: a JSON null throws unexpectedNull here, and a
        // missing key throws missingProperty below.
        1 -> productOrderForMsg = productOrderForMsgAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("productOrderForMsg", "store_order", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // msg stays null when its key is absent or null, so an object holding only store_order is
    // valid input.
    return ProductOrderMsgData(
        msg = msg,
        productOrderForMsg = productOrderForMsg ?:
            throw Util.missingProperty("productOrderForMsg", "store_order", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ProductOrderMsgData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msg")
    stringAdapter.toJson(writer, value.msg)
    writer.name("store_order")
    productOrderForMsgAdapter.toJson(writer, value.productOrderForMsg)
    writer.endObject()
  }

  /**
   * The capacity of 41 matches "GeneratedJsonAdapter(ProductOrderMsgData)": 21 + 19 + 1.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("ProductOrderMsgData").append(')') }
}
