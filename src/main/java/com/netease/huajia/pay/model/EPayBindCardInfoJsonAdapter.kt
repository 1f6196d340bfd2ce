/*
 * Reads and writes EPayBindCardInfo as a JSON object through Moshi, with all three fields using
 * one nullable String adapter. fromJson matches keys by their position in options. toJson writes
 * app_params, biz_params and sign in that fixed order.
 */
package com.netease.huajia.pay.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EPayBindCardInfoJsonAdapter(moshi: Moshi) : JsonAdapter<EPayBindCardInfo>() {
  public override fun fromJson(reader: JsonReader): EPayBindCardInfo {
    reader.beginObject()
    var appParams: String? = null
    var bizParams: String? = null
    var sign: String? = null
    while (reader.hasNext()) {
      // Indexes follow the order of options: 0 is app_params, 1 is biz_params and 2 is sign.
      // Unknown keys, such as an extra field, are skipped without error.
      when (reader.selectName(options)) {
        // Unknown property: skip its name and value
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> appParams = nullableStringAdapter.fromJson(reader)
        1 -> bizParams = nullableStringAdapter.fromJson(reader)
        2 -> sign = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // No field is required, so missing keys stay null. For example, input holding only sign gives
    // null appParams and bizParams.
    return EPayBindCardInfo(appParams, bizParams, sign)
  }

  public override fun toJson(writer: JsonWriter, value_: EPayBindCardInfo?): Unit {
    // A null value is rejected here rather than written; callers must wrap with nullSafe to emit
    // JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("app_params")
    nullableStringAdapter.toJson(writer, value_.appParams)
    writer.name("biz_params")
    nullableStringAdapter.toJson(writer, value_.bizParams)
    writer.name("sign")
    nullableStringAdapter.toJson(writer, value_.sign)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("EPayBindCardInfo").append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.of("app_params", "biz_params", "sign")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "appParams")
}
