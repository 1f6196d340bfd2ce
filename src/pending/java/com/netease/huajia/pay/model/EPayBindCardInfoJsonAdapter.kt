package com.netease.huajia.pay.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EPayBindCardInfoJsonAdapter(moshi: Moshi) : JsonAdapter<EPayBindCardInfo>() {
  /**
   * Unknown keys are skipped, and missing ones stay null. A duplicate key keeps its last value.
   */
  public override fun b(reader: JsonReader): EPayBindCardInfo {
    reader.v()
    var appParams: String? = null
    var bizParams: String? = null
    var sign: String? = null
    while (reader.n()) {
      // The index follows the options order: 0 is app_params, 1 is biz_params and 2 is sign.
      when (reader.h0(options)) {
        // Unknown property: skip its name and value
        -1 -> {
          reader.k0()
          reader.F()
        }
        0 -> appParams = nullableStringAdapter.b(reader)
        1 -> bizParams = nullableStringAdapter.b(reader)
        2 -> sign = nullableStringAdapter.b(reader)
      }
    }
    reader.x()
    return EPayBindCardInfo(appParams, bizParams, sign)
  }

  /**
   * All three keys are always written, with null values included as JSON null.
   */
  public override fun i(writer: JsonWriter, value_: EPayBindCardInfo?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.l()
    writer.L("app_params")
    nullableStringAdapter.i(writer, value_.appParams)
    writer.L("biz_params")
    nullableStringAdapter.i(writer, value_.bizParams)
    writer.L("sign")
    nullableStringAdapter.i(writer, value_.sign)
    writer.y()
  }

  public override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("EPayBindCardInfo").append(')')
  }

  /**
   * The names must stay in the same order as the when branches in b.
   */
  private val options: JsonReader.Options = JsonReader.Options.a("app_params", "biz_params", "sign")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.f(String::class.java, emptySet(), "appParams")
}
