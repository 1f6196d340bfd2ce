/*
 * Converts ProductRangeFilterOption to and from a JSON object with the keys title, min_value and
 * max_value, where only title is required.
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
internal class ProductRangeFilterOptionJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductRangeFilterOption>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "min_value", "max_value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * Uses the boxed Long type so either bound can be null; one instance serves both min_value and
   * max_value.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "minValue")

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ProductRangeFilterOption").append(')') }

  public override fun fromJson(reader: JsonReader): ProductRangeFilterOption {
    var title: String? = null
    var minValue: Long? = null
    var maxValue: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Names other than the three keys are skipped together with their values. A repeated key
      // keeps the last value read.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null title throws immediately; an absent title is caught after endObject by
        // missingProperty.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        // A missing or null bound simply stays null, which the constructor accepts, so no check is
        // needed.
        1 -> minValue = longAdapter.fromJson(reader)
        2 -> maxValue = longAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return ProductRangeFilterOption(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        minValue = minValue,
        maxValue = maxValue
    )
  }

  /**
   * Writes all three keys in a fixed order using the same adapters. A null option throws instead
   * of being written as null, so callers needing that must wrap the adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: ProductRangeFilterOption?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("min_value")
    longAdapter.toJson(writer, value_.minValue)
    writer.name("max_value")
    longAdapter.toJson(writer, value_.maxValue)
    writer.endObject()
  }
}
