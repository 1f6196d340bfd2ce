/*
 * Converts PayElementDM to and from a JSON object with the keys normal_url and scheme_url, both
 * nullable strings read through one shared adapter. fromJson accepts any subset of these keys and
 * ignores other keys. toJson emits both keys.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress(
  "unused", "DEPRECATION", "UNCHECKED_CAST", "removal",
  "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier", "RedundantUnitReturnType",
  "ARRAY_EQUALITY_OPERATOR_CAN_BE_REPLACED_WITH_EQUALS_TRANSFORMATION", "ReplaceSizeCheckWithIsNotEmpty",
  "ReplaceSizeZeroCheckWithIsEmpty"
)
public class PayElementDMJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PayElementDM>() {
  private val options: JsonReader.Options = JsonReader.Options.of("normal_url",
      "scheme_url")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "normalUrl")

  public override fun fromJson(reader: JsonReader): PayElementDM {
    reader.beginObject()
    var normalUrl: String? = null
    var schemeUrl: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> normalUrl = nullableStringAdapter.fromJson(reader)
        // The scheme_url value lands in the schemeUri property. For example,
        // {"scheme_url":"s","x":0} yields a null normalUrl and a schemeUri of "s".
        1 -> schemeUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject consumes the closing brace, which leaves the reader positioned after this object
    // for the caller.
    reader.endObject()
    return PayElementDM(
        normalUrl = normalUrl,
        schemeUri = schemeUrl,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PayElementDM?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("normal_url")
    nullableStringAdapter.toJson(writer, value_.normalUrl)
    writer.name("scheme_url")
    nullableStringAdapter.toJson(writer, value_.schemeUri)
    writer.endObject()
  }

  /**
   * 34 is the sum of 21 prefix characters, 12 for PayElementDM and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("PayElementDM").append(')') }
}
