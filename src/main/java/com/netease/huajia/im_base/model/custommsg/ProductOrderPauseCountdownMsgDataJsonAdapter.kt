/*
 * Converts ProductOrderPauseCountdownMsgData to and from JSON. It maps the msg key to title and
 * hands the optional store_order object to the adapter Moshi supplies for the nested ProductOrder
 * type.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductOrderPauseCountdownMsgDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductOrderPauseCountdownMsgData>() {
  /**
   * Index 0 is msg and index 1 is store_order, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("msg", "store_order")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val storeOrderAdapter:
      JsonAdapter<ProductOrderPauseCountdownMsgData.ProductOrder?> =
      moshi.adapter(ProductOrderPauseCountdownMsgData.ProductOrder::class.java, emptySet(),
      "storeOrder")

  override fun fromJson(reader: JsonReader): ProductOrderPauseCountdownMsgData {
    var title: String? = null
    var storeOrder: ProductOrderPauseCountdownMsgData.ProductOrder? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // title is required: a JSON null fails here, and a missing msg key fails with
        // missingProperty below.
        0 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "msg",
            reader)
        // There is no null check here: both "store_order": null and an absent key leave storeOrder
        // null.
        1 -> storeOrder = storeOrderAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor receives title only after the missing-key check, so it never gets a null
    // title.
    return ProductOrderPauseCountdownMsgData(
        title = title ?: throw Util.missingProperty("title", "msg", reader),
        storeOrder = storeOrder
    )
  }

  override fun toJson(writer: JsonWriter, value: ProductOrderPauseCountdownMsgData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msg")
    titleAdapter.toJson(writer, value.title)
    writer.name("store_order")
    storeOrderAdapter.toJson(writer, value.storeOrder)
    writer.endObject()
  }

  /**
   * The capacity of 55 equals the result's length: 21 + 33 + 1 characters.
   */
  override fun toString(): String = buildString(55) {
    append("GeneratedJsonAdapter(").append("ProductOrderPauseCountdownMsgData").append(')') }
}
