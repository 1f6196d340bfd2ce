/*
 * Reads and writes ProductsExtras.TopTipsPopup as a JSON object with two required string keys,
 * title and content. One String adapter serves both fields. fromJson collects each value into a
 * nullable local and builds the popup only after endObject, so the order of keys in the input does
 * not matter.
 */
package com.netease.huajia.product_management.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductsExtras_TopTipsPopupJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductsExtras.TopTipsPopup>() {
  /**
   * Index 0 is title and index 1 is content, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun fromJson(reader: JsonReader): ProductsExtras.TopTipsPopup {
    var title: String? = null
    var content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Either key set to JSON null fails here with unexpectedNull; a key that never appears
        // fails at construction with missingProperty, so {"title":"a"} throws for content.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)

        1 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductsExtras.TopTipsPopup(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  /**
   * Writes title then content; a null popup throws rather than producing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: ProductsExtras.TopTipsPopup?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.endObject()
  }

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("ProductsExtras.TopTipsPopup").append(')') }
}
