/*
 * Converts ProductResp.Tips, an object with one required string under "stats", to and from JSON.
 * Any other key is skipped, and a null or absent stats value throws a JsonDataException.
 */
package com.netease.huajia.product_management.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class ProductResp_TipsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductResp.Tips>() {
  private val options: JsonReader.Options = JsonReader.Options.of("stats")

  /**
   * Here stats is a single String, while the stats key in the Extras adapter is a list of Stat.
   */
  private val statsAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "stats")

  public override fun fromJson(reader: JsonReader): ProductResp.Tips {
    reader.beginObject()
    var stats: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> stats = statsAdapter.fromJson(reader) ?: throw unexpectedNull("stats", "stats",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductResp.Tips(
        stats = stats ?: throw missingProperty("stats", "stats", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProductResp.Tips?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stats")
    statsAdapter.toJson(writer, value_.stats)
    writer.endObject()
  }

  /**
   * This is the same 38 as in the Stat adapter, because ProductResp.Tips is also 16 characters
   * long.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ProductResp.Tips").append(')') }
}
