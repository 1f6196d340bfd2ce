/*
 * Converts ProductArtistSubType to and from a JSON object with the keys "value" and "title", and
 * one shared Moshi String adapter handles both fields. fromJson accepts the keys in any order,
 * skips keys it does not know, and throws if either key is absent or null. toJson writes both keys
 * in a fixed order.
 */
package com.netease.huajia.home_products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ProductArtistSubTypeJsonAdapter(moshi: Moshi) : JsonAdapter<ProductArtistSubType>() {
  private val options: Options = Options.of("value", "title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "value")

  @Suppress("UNCHECKED_CAST", "DEPRECATION")
  public override fun fromJson(reader: JsonReader): ProductArtistSubType {
    var value_: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, so 0 means "value" and 1 means "title"; -1
      // means a key that is not in options.
      when (reader.selectName(options)) {
        0 -> value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
            reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "title",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key is only reported here, after the whole object has been consumed. If a key
    // appears twice, its last value wins.
    return ProductArtistSubType(
        value_ ?: throw Util.missingProperty("value__", "value", reader),
        name ?: throw Util.missingProperty("name", "title", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProductArtistSubType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.name("title")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }

  /**
   * The capacity of 42 is exactly the output length: 21 for the prefix, plus 20 for the class
   * name, plus 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ProductArtistSubType").append(')') }
}
