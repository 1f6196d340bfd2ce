/*
 * Maps a JSON style object holding four color strings to ProductResp.OrderStat.Style and back. Two
 * String adapters are held: one is reused for both background keys and the other for both border
 * keys, since each pair has the same type. fromJson requires the two background colors and lets
 * the two border colors be null or absent. toJson always names all four keys in the table's order.
 */
package com.netease.huajia.product_management.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class ProductResp_OrderStat_StyleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductResp.OrderStat.Style>() {
  /**
   * Indices 0 to 3 line up with the when branches, so adding a key means adding a branch with the
   * next index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("background_color",
      "background_dark_color", "border_color", "border_dark_color")

  private val backgroundColorHexAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "backgroundColorHex")

  private val borderColorHexAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "borderColorHex")

  public override fun fromJson(reader: JsonReader): ProductResp.OrderStat.Style {
    reader.beginObject()
    var backgroundColorHex: String? = null
    var backgroundDarkColorHex: String? = null
    var borderColorHex: String? = null
    var borderDarkColorHex: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> backgroundColorHex = backgroundColorHexAdapter.fromJson(reader) ?:
            throw unexpectedNull("backgroundColorHex", "background_color", reader)
        // background_dark_color shares the adapter of background_color; a null is still reported
        // with its own property and key names.
        1 -> backgroundDarkColorHex = backgroundColorHexAdapter.fromJson(reader) ?:
            throw unexpectedNull("backgroundDarkColorHex", "background_dark_color", reader)
        // Border colors are optional, so a JSON null is stored as null instead of raising an
        // error.
        2 -> borderColorHex = borderColorHexAdapter.fromJson(reader)
        3 -> borderDarkColorHex = borderColorHexAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required backgrounds are checked only here, after endObject, so an object lacking
    // background_color fails even if its other keys are valid.
    return ProductResp.OrderStat.Style(
        backgroundColorHex = backgroundColorHex ?: throw
            missingProperty("backgroundColorHex", "background_color", reader),
        backgroundDarkColorHex = backgroundDarkColorHex ?: throw
            missingProperty("backgroundDarkColorHex", "background_dark_color", reader),
        borderColorHex = borderColorHex,
        borderDarkColorHex = borderDarkColorHex
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProductResp.OrderStat.Style?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("background_color")
    backgroundColorHexAdapter.toJson(writer, value_.backgroundColorHex)
    writer.name("background_dark_color")
    backgroundColorHexAdapter.toJson(writer, value_.backgroundDarkColorHex)
    writer.name("border_color")
    borderColorHexAdapter.toJson(writer, value_.borderColorHex)
    writer.name("border_dark_color")
    borderColorHexAdapter.toJson(writer, value_.borderDarkColorHex)
    writer.endObject()
  }

  /**
   * The 21-character prefix, plus 27 for ProductResp.OrderStat.Style, plus 1 for the parenthesis,
   * give a capacity of 49.
   */
  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("ProductResp.OrderStat.Style").append(')') }
}
