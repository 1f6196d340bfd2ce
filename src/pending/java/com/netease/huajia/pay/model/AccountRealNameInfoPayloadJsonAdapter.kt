package com.netease.huajia.pay.model

import Xt.h_2
import Xt.k_2
import Xt.q_2
import Xt.t_2

class AccountRealNameInfoPayloadJsonAdapter(moshi: t_2) :
    h_2<AccountRealNameInfoPayload>() {
  /**
   * Keys absent from the JSON leave their field null. A repeated key keeps the last value read.
   */
  public override fun b(reader: k_2): AccountRealNameInfoPayload {
    reader.v()
    var realName: String? = null
    var idCard: String? = null
    while (reader.n()) {
      // The index follows the order of names in options: 0 is realname and 1 is idcard_no.
      when (reader.h0(options)) {
        // Unknown property: skip its name and value
        -1 -> {
          reader.k0()
          reader.F()
        }
        0 -> realName = nullableStringAdapter.b(reader)
        1 -> idCard = nullableStringAdapter.b(reader)
      }
    }
    reader.x()
    return AccountRealNameInfoPayload(realName, idCard)
  }

  /**
   * Null fields are still written under their key, so both keys always appear in the output.
   */
  public override fun i(writer: q_2, value_: AccountRealNameInfoPayload?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.l()
    writer.L("realname")
    nullableStringAdapter.i(writer, value_.realName)
    writer.L("idcard_no")
    nullableStringAdapter.i(writer, value_.idCard)
    writer.y()
  }

  public override fun toString(): String = buildString(48) {
    append("GeneratedJsonAdapter(").append("AccountRealNameInfoPayload").append(')')
  }

  /**
   * This order must match the when branches in b; reordering the names swaps the fields.
   */
  private val options: k_2.b_2 = k_2.b_2.a("realname", "idcard_no")

  private val nullableStringAdapter: h_2<String?> =
      moshi.f(String::class.java, emptySet(), "realName")
}
