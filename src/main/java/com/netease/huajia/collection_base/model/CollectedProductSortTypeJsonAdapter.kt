/*
 * Reads and writes CollectedProductSortType as a JSON object with two string keys, "title" and
 * "value". fromJson accepts the keys in any order and keeps the last value seen for each. It
 * builds the object only after the closing brace. toJson always writes both keys, in a fixed
 * order. One String adapter serves both fields.
 */
package com.netease.huajia.collection_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class CollectedProductSortTypeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CollectedProductSortType>() {
  /**
   * selectName in fromJson returns these positions as 0 and 1, so reordering the names would swap
   * the two fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "title")

  override fun fromJson(reader: JsonReader): CollectedProductSortType {
    var title: String? = null
    var value_: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null for either key throws at once. A key that never appears throws only
      // after endObject, when the constructor arguments are checked.
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)

        1 -> value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
            "value", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CollectedProductSortType(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        value = value_ ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CollectedProductSortType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }

  /**
   * Capacity 46 is the exact result length: 21 characters of prefix, 24 of type name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("CollectedProductSortType").append(')') }
}
