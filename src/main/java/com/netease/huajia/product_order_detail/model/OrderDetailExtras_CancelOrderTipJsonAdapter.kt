/*
 * Reads and writes the cancel-order tip, an object with two optional text keys: title maps to
 * title and content maps to description. Both go through one shared String adapter. Unknown keys
 * are skipped, and a missing or JSON-null key leaves its property null.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OrderDetailExtras_CancelOrderTipJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderDetailExtras.CancelOrderTip>() {
  /**
   * Each key's index is its branch in fromJson: title is 0, and content is 1, which fills
   * description.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "content")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun fromJson(reader: JsonReader): OrderDetailExtras.CancelOrderTip {
    reader.beginObject()
    var title: String? = null
    var description: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader)
        1 -> description = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object {} yields a CancelOrderTip with both fields null, since neither is required.
    return OrderDetailExtras.CancelOrderTip(
        title = title,
        description = description
    )
  }

  /**
   * Always writes both keys, title first; whether a null value is emitted depends on the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: OrderDetailExtras.CancelOrderTip?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("content")
    stringAdapter.toJson(writer, value.description)
    writer.endObject()
  }

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("OrderDetailExtras.CancelOrderTip")
      .append(')') }
}
