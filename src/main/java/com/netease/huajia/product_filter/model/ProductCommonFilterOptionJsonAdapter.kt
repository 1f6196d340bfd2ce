/*
 * Reads and writes ProductCommonFilterOption JSON with Moshi. fromJson accepts the three fields in
 * any order. It throws at once on an explicit null for value or title, and throws after the object
 * ends if either is missing, while default may be absent or null. toJson writes all three keys in
 * a fixed order.
 */
package com.netease.huajia.product_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductCommonFilterOptionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductCommonFilterOption>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value", "title", "default")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "value")

  /**
   * Uses the boxed Boolean type so a JSON null can map to a null defaultSelected.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "defaultSelected")

  override fun fromJson(reader: JsonReader): ProductCommonFilterOption {
    var value_: String? = null
    var name: String? = null
    var defaultSelected: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Error messages name both the Kotlin property and its JSON key, for example name with
        // title.
        0 -> value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
            reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "title", reader)
        2 -> defaultSelected = booleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Keys other than value, title and default are read and dropped, so extra fields do not
          // stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing value or title throws here, after endObject, so the whole object has been read
    // first.
    return ProductCommonFilterOption(
        value = value_ ?: throw Util.missingProperty("value__", "value", reader),
        name = name ?: throw Util.missingProperty("name", "title", reader),
        defaultSelected = defaultSelected,
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProductCommonFilterOption?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.name("title")
    stringAdapter.toJson(writer, value_.name)
    writer.name("default")
    booleanAdapter.toJson(writer, value_.defaultSelected)
    writer.endObject()
  }

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ProductCommonFilterOption").append(')') }
}
