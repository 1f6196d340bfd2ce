/*
 * Converts ProductFilterPayloads.ProductSideTab to and from a JSON object with the string keys
 * name and tab_id, both of which are required.
 */
package com.netease.huajia.product_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
    "DEPRECATION", "UNCHECKED_CAST", "RedundantVisibilityModifier",
    "UseExpressionBody"
)
internal class ProductFilterPayloads_ProductSideTabJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductFilterPayloads.ProductSideTab>() {
  /**
   * In fromJson, index 0 fills tabText and index 1 fills id.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "tab_id")

  /**
   * One String adapter serves both keys; its label names only the first property.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "tabText")

  public override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("ProductFilterPayloads.ProductSideTab").append(')') }

  public override fun fromJson(reader: JsonReader): ProductFilterPayloads.ProductSideTab {
    var tabText: String? = null
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null fails immediately with unexpectedNull. A missing key is only detected
        // after endObject, by missingProperty in the return expression.
        0 -> tabText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tabText",
            "name", reader)
        1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "tab_id",
            reader)
      }
    }
    reader.endObject()
    return ProductFilterPayloads.ProductSideTab(
        tabText = tabText ?: throw Util.missingProperty("tabText", "name", reader),
        id = id ?: throw Util.missingProperty("id", "tab_id", reader)
    )
  }

  /**
   * Writes name and then tab_id. A null tab throws instead of being written as null.
   */
  public override fun toJson(writer: JsonWriter, value_: ProductFilterPayloads.ProductSideTab?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.tabText)
    writer.name("tab_id")
    stringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
