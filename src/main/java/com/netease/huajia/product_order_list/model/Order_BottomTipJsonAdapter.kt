/*
 * Reads and writes Order.BottomTip, which holds the tip's content and two color strings,
 * content_color and content_color_dark. All three keys are required and none may be null. A single
 * String adapter serves all of them, and other keys are skipped.
 */
package com.netease.huajia.product_order_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Order_BottomTipJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Order.BottomTip>() {
  /**
   * Index 0 fills content, index 1 contentColorHex and index 2 contentColorDarkHex.
   */
  private val options: Options = Options.of("content", "content_color", "content_color_dark")

  /**
   * Serves all three keys, even though it is created under the name content.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  public override fun fromJson(reader: JsonReader): Order.BottomTip {
    var content: String? = null
    var contentColorHex: String? = null
    var contentColorDarkHex: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any of the three keys fails at once; an absent key fails only after
          // endObject.
          content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
              "content", reader)
        }
        1 -> {
          contentColorHex = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("contentColorHex", "content_color", reader)
        }
        2 -> {
          contentColorDarkHex = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("contentColorDarkHex", "content_color_dark", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Built only when all three values were read; the color values are passed on as raw strings
    // and are not parsed here.
    return Order.BottomTip(
        content = content ?: throw Util.missingProperty("content", "content", reader),
        contentColorHex = contentColorHex ?: throw Util.missingProperty("contentColorHex",
            "content_color", reader),
        contentColorDarkHex = contentColorDarkHex ?: throw
            Util.missingProperty("contentColorDarkHex", "content_color_dark", reader)
    )
  }

  /**
   * Writes the three keys in options order; a null BottomTip throws instead of being written.
   */
  public override fun toJson(writer: JsonWriter, value_: Order.BottomTip?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("content_color")
    stringAdapter.toJson(writer, value_.contentColorHex)
    writer.name("content_color_dark")
    stringAdapter.toJson(writer, value_.contentColorDarkHex)
    writer.endObject()
  }

  /**
   * 37 is the length of GeneratedJsonAdapter(Order.BottomTip): 21 + 15 + 1.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Order.BottomTip").append(')') }
}
