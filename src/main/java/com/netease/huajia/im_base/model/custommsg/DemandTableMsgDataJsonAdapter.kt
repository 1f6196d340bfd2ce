/*
 * Moshi adapter for DemandTableMsgData that maps title, msg, store_order and url onto title, desc,
 * order and actionUrl. One nullable string adapter serves all three text fields. Order is the only
 * required value, so reading fails when store_order is null or missing.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DemandTableMsgDataJsonAdapter(moshi: Moshi) : JsonAdapter<DemandTableMsgData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "msg", "store_order",
      "url")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Declared nullable so fromJson can see a JSON null and report it, instead of passing null to
   * the non-null order parameter.
   */
  private val productOrderAdapter: JsonAdapter<OrderInfoForMsg.ProductOrder?> =
      moshi.adapter(OrderInfoForMsg.ProductOrder::class.java, emptySet(), "order")

  override fun toString(): String = "GeneratedJsonAdapter(" + "DemandTableMsgData" + ")"

  override fun fromJson(reader: JsonReader): DemandTableMsgData {
    reader.beginObject()
    var title: String? = null
    var desc: String? = null
    var order: OrderInfoForMsg.ProductOrder? = null
    var actionUrl: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader)
        1 -> desc = stringAdapter.fromJson(reader)
        2 -> order = productOrderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order",
            "store_order", reader)
        3 -> actionUrl = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Order is checked here, after the whole object is read, so a body like {"title":"a"} parses
    // to its end before failing with a missing-property error.
    return DemandTableMsgData(
        title = title,
        desc = desc,
        order = order ?: throw Util.missingProperty("order", "store_order", reader),
        actionUrl = actionUrl
    )
  }

  override fun toJson(writer: JsonWriter, value_: DemandTableMsgData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options, under their JSON names: msg for desc and url
    // for actionUrl.
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("msg")
    stringAdapter.toJson(writer, value_.desc)
    writer.name("store_order")
    productOrderAdapter.toJson(writer, value_.order)
    writer.name("url")
    stringAdapter.toJson(writer, value_.actionUrl)
    writer.endObject()
  }
}
