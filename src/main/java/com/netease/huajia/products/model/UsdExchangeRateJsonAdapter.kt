/*
 * Maps UsdExchangeRate to and from a JSON object whose only recognised key is CNY, and skips every
 * other key on read. No field is required, so an empty object produces a null rate. toJson always
 * writes the CNY key.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UsdExchangeRateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UsdExchangeRate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("CNY")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "cny")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("UsdExchangeRate").append(')') }

  override fun fromJson(reader: JsonReader): UsdExchangeRate {
    var cny: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for CNY is kept as null, which makes convertCents return null.
        0 -> cny = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject is reached only after hasNext reports no more names, so every skipped key has
    // already been consumed with its value.
    reader.endObject()
    return UsdExchangeRate(
        cny = cny
    )
  }

  override fun toJson(writer: JsonWriter, value: UsdExchangeRate?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("CNY")
    stringAdapter.toJson(writer, value.cny)
    writer.endObject()
  }
}
