package com.netease.huajia.pay.model

import Xt.h_2
import Xt.k_2
import Xt.q_2
import Xt.t_2

class EPayBindCardInfoJsonAdapter(moshi: t_2) : h_2<EPayBindCardInfo>() {
  /**
   * Unknown keys are skipped, and missing ones stay null. A duplicate key keeps its last value.
   */
  public override fun b(reader: k_2): EPayBindCardInfo {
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
  public override fun i(writer: q_2, value_: EPayBindCardInfo?): Unit {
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
  private val options: k_2.b_2 = k_2.b_2.a("app_params", "biz_params", "sign")

  private val nullableStringAdapter: h_2<String?> =
      moshi.f(String::class.java, emptySet(), "appParams")
}
