package com.netease.huajia.pay.model

import Xt.h_2
import Xt.k_2
import Xt.q_2
import Xt.t_2
import Yt.b_2

class EPayParamJsonAdapter(moshi: t_2) : h_2<EPayParam>() {
  public override fun b(reader: k_2): EPayParam {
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
          outerAccountId ?: throw b_2.w("outerAccountId", "outerAccountId", reader)
        }
      }
    }
    reader.x()
    // This catches the key missing entirely. The check inside the loop only covers a present key
    // whose value is null.
    outerAccountId ?: throw b_2.o("outerAccountId", "outerAccountId", reader)
    return EPayParam(orderId, outerAccountId)
  }

  public override fun i(writer: q_2, value_: EPayParam?): Unit {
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

  private val options: k_2.b_2 = k_2.b_2.a("orderId", "outerAccountId")

  private val nullableStringAdapter: h_2<String?> =
      moshi.f(String::class.java, emptySet(), "orderId")

  /**
   * This is the non-null adapter for outerAccountId, while orderId uses the nullable one.
   */
  private val stringAdapter: h_2<String> =
      moshi.f(String::class.java, emptySet(), "outerAccountId")
}
