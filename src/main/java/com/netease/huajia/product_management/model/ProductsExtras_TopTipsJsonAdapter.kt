/*
 * Reads and writes ProductsExtras.TopTips as a JSON object with one required string key, content,
 * using a String adapter from the supplied Moshi.
 */
package com.netease.huajia.product_management.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductsExtras_TopTipsJsonAdapter(moshi: Moshi) : JsonAdapter<ProductsExtras.TopTips>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "content")

  override fun fromJson(reader: JsonReader): ProductsExtras.TopTips {
    var content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for content throws unexpectedNull immediately, while a missing key throws
        // missingProperty when the object is built; any other key is skipped.
        0 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductsExtras.TopTips(
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  /**
   * A null value throws instead of being written as JSON null; wrap the adapter with nullSafe() to
   * allow it.
   */
  override fun toJson(writer: JsonWriter, value_: ProductsExtras.TopTips?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ProductsExtras.TopTips").append(')') }
}
