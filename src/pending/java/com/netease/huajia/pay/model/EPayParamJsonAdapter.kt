package com.netease.huajia.pay.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EPayParamJsonAdapter(moshi: Moshi) : JsonAdapter<EPayParam>() {
  public override fun b(reader: JsonReader): EPayParam {
    reader.v()
    var orderId: String? = null
    var outerAccountId: String? = null
    while (reader.n()) {
      when (reader.h0(options)) {
        // Unknown property: skip its name and value
        -1 -> {
          reader.k0()
          reader.F()
        }
        0 -> orderId = nullableStringAdapter.b(reader)
        // An explicit null is rejected as soon as it is read, rather than at the end of the
        // object.
        1 -> {
          outerAccountId = stringAdapter.b(reader)
          outerAccountId ?: throw Util.w("outerAccountId", "outerAccountId", reader)
        }
      }
    }
    reader.x()
    // This catches the key missing entirely. The check inside the loop only covers a present key
    // whose value is null.
    outerAccountId ?: throw Util.o("outerAccountId", "outerAccountId", reader)
    return EPayParam(orderId, outerAccountId)
  }

  public override fun i(writer: JsonWriter, value_: EPayParam?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.l()
    writer.L("orderId")
    nullableStringAdapter.i(writer, value_.orderId)
    writer.L("outerAccountId")
    stringAdapter.i(writer, value_.outerAccountId)
    writer.y()
  }

  /**
   * The capacity is the exact length: 21 + 9 + 1 = 31 characters.
   */
  public override fun toString(): String = buildString(31) {
    append("GeneratedJsonAdapter(").append("EPayParam").append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.a("orderId", "outerAccountId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.f(String::class.java, emptySet(), "orderId")

  /**
   * This is the non-null adapter for outerAccountId, while orderId uses the nullable one.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.f(String::class.java, emptySet(), "outerAccountId")
}
