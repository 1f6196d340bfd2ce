/*
 * Converts ProductParamConfig.NewCustomerLimit to and from a JSON object holding a single optional
 * tip string. Any other key is skipped on read, and tip is always written on output.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProductParamConfig_NewCustomerLimitJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductParamConfig.NewCustomerLimit>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tip")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tip")

  /**
   * An empty object {} and {"tip":null} both produce a NewCustomerLimit with a null tip. If tip
   * repeats, the last value wins.
   */
  public override fun fromJson(reader: JsonReader): ProductParamConfig.NewCustomerLimit {
    var tip: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tip = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductParamConfig.NewCustomerLimit(
        tip
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProductParamConfig.NewCustomerLimit?) {
    // The adapter rejects a null object itself; callers that need to write null must wrap it with
    // nullSafe(), as the message says.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tip")
    stringAdapter.toJson(writer, value_.tip)
    writer.endObject()
  }

  public override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("ProductParamConfig.NewCustomerLimit").append(')') }
}
