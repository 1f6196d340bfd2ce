/*
 * Converts the works part of the apply form config between JSON and OvsApplyFormConfig.WorksConfig
 * with Moshi. It reads keys through a prebuilt options table and writes the same three keys back
 * in a fixed order.
 */
package com.netease.huajia.auth.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class OvsApplyFormConfig_WorksConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OvsApplyFormConfig.WorksConfig>() {
  /**
   * selectName returns the position of a matched name, so the 0, 1 and 2 branches in fromJson
   * depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tip", "required_count",
      "describe_url")

  /**
   * One adapter serves both tip and describe_url.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "tip")

  /**
   * The boxed Integer type means a JSON null count reads as null rather than failing.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "requiredCount")

  public override fun fromJson(reader: JsonReader): OvsApplyFormConfig.WorksConfig? {
    // Keys absent from the input leave these at null, so any field of the result may be null, and
    // a repeated key overwrites the earlier value.
    var tip: String? = null
    var requiredCount: Int? = null
    var describeUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tip = stringAdapter.fromJson(reader)
        1 -> requiredCount = intAdapter.fromJson(reader)
        2 -> describeUrl = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OvsApplyFormConfig.WorksConfig(
        tip = tip,
        requiredCount = requiredCount,
        describeUrl = describeUrl
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OvsApplyFormConfig.WorksConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in the options order, and null values go to the field adapters
    // unchanged.
    writer.beginObject()
    writer.name("tip")
    stringAdapter.toJson(writer, value_.tip)
    writer.name("required_count")
    intAdapter.toJson(writer, value_.requiredCount)
    writer.name("describe_url")
    stringAdapter.toJson(writer, value_.describeUrl)
    writer.endObject()
  }

  public override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("OvsApplyFormConfig.WorksConfig").append(')')
    }
}
