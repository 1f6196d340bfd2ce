/*
 * Moshi adapter that converts ProductArtistType to and from a JSON object with the keys "value"
 * and "title". Both keys are required and must not be null. fromJson fills two locals while it
 * scans the object and checks them only after endObject. toJson writes the same two keys back in
 * the same order.
 */
package com.netease.huajia.home_products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductArtistTypeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductArtistType>() {
  /**
   * selectName returns the index of the matching key in this list (0 for "value", 1 for "title"),
   * and the `when` in fromJson relies on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("value", "title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "value")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ProductArtistType").append(')')
  }

  override fun fromJson(reader: JsonReader): ProductArtistType {
    var value__: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present but set to JSON null fails here with unexpectedNull, before the
        // rest of the object is read.
        0 -> value__ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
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
    // A required key that never appeared fails here with missingProperty, which names both the
    // Kotlin property and the JSON key.
    return ProductArtistType(
        value = value__ ?: throw Util.missingProperty("value__", "value", reader),
        name = name ?: throw Util.missingProperty("name", "title", reader)
    )
  }

  /**
   * A null top-level value is rejected; callers that need to write null have to use the nullSafe()
   * wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: ProductArtistType?) {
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
}
