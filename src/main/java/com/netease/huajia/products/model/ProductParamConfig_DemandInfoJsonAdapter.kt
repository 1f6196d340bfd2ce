/*
 * Converts ProductParamConfig.DemandInfo to and from a JSON object whose keys are url and
 * unique_id. fromJson walks the object once, sends each known key through the shared String
 * adapter, skips any other key, and then builds the result. toJson writes both keys in a fixed
 * order.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProductParamConfig_DemandInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductParamConfig.DemandInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "unique_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "demandActionUrl")

  /**
   * Neither field is checked, so a missing key and an explicit JSON null both leave it null. If a
   * key repeats, its last value wins.
   */
  public override fun fromJson(reader: JsonReader): ProductParamConfig.DemandInfo {
    var demandActionUrl: String? = null
    var uniqueId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> demandActionUrl = stringAdapter.fromJson(reader)
        1 -> uniqueId = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductParamConfig.DemandInfo(
        demandActionUrl,
        uniqueId
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProductParamConfig.DemandInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.demandActionUrl)
    writer.name("unique_id")
    // The second key is filled from demandUniqueId, while fromJson passes unique_id as the second
    // constructor argument.
    stringAdapter.toJson(writer, value_.demandUniqueId)
    writer.endObject()
  }

  /**
   * The builder capacity equals the result length: 21 characters of prefix, 29 of the type name
   * and the closing parenthesis.
   */
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("ProductParamConfig.DemandInfo").append(')') }
}
