/*
 * Reads and writes ProductResp.OrderStat JSON objects, mapping the JSON keys note, value, tip and
 * style onto title, value, tips and style. fromJson collects the keys in any order into local
 * nulls and builds the object only after the closing brace, so required keys are checked at the
 * end. toJson writes all four keys in the same order as the options table.
 */
package com.netease.huajia.product_management.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class ProductResp_OrderStatJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductResp.OrderStat>() {
  /**
   * Index order drives the when in fromJson: "note" is index 0 and becomes title, and "tip" is
   * index 2 and becomes tips.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("note", "value", "tip", "style")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val tipsAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "tips")

  private val styleAdapter: JsonAdapter<ProductResp.OrderStat.Style> =
      moshi.adapter(ProductResp.OrderStat.Style::class.java, emptySet(), "style")

  public override fun fromJson(reader: JsonReader): ProductResp.OrderStat {
    reader.beginObject()
    var title: String? = null
    var value_: String? = null
    var tips: List<String>? = null
    var style: ProductResp.OrderStat.Style? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = titleAdapter.fromJson(reader) ?: throw unexpectedNull("title", "note",
            reader)
        // The String adapter made for title is reused for value because both are plain strings; a
        // null here is reported under the name value__.
        1 -> value_ = titleAdapter.fromJson(reader) ?: throw unexpectedNull("value__", "value",
            reader)
        // tip is optional, so a JSON null or an absent key leaves tips null.
        2 -> tips = tipsAdapter.fromJson(reader)
        // style is decoded by the nested Style adapter and must be present and non-null.
        3 -> style = styleAdapter.fromJson(reader) ?: throw unexpectedNull("style", "style",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductResp.OrderStat(
        title = title ?: throw missingProperty("title", "note", reader),
        value = value_ ?: throw missingProperty("value__", "value", reader),
        tips = tips,
        style = style ?: throw missingProperty("style", "style", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProductResp.OrderStat?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("note")
    titleAdapter.toJson(writer, value_.title)
    writer.name("value")
    titleAdapter.toJson(writer, value_.value)
    writer.name("tip")
    tipsAdapter.toJson(writer, value_.tips)
    writer.name("style")
    styleAdapter.toJson(writer, value_.style)
    writer.endObject()
  }

  /**
   * 21 prefix characters, plus 21 for ProductResp.OrderStat, plus 1 for the parenthesis, give 43.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ProductResp.OrderStat").append(')') }
}
