/*
 * Reads and writes PayNegotiationResp JSON with Moshi, asking the Moshi instance for one adapter
 * per property, including a parameterized adapter for the list of pay methods. fromJson scans the
 * object once, placing the value of each recognised key into a nullable local and skipping other
 * keys. It builds the response after the closing brace. Four properties throw when absent or
 * explicitly null, and extra alone accepts both.
 */
package com.netease.huajia.project_station_detail.common.model

import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.PayAccountForOrder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PayNegotiationRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PayNegotiationResp>() {
  /**
   * The order of names here must match the when branches in fromJson, so pay_order is 0 and
   * account is 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pay_order", "pay_method",
      "extra", "pay_methods", "account")

  private val billAdapter: JsonAdapter<NegotiationPayBill> =
      moshi.adapter(NegotiationPayBill::class.java, emptySet(), "bill")

  private val payMethodAdapter: JsonAdapter<PayMethod> = moshi.adapter(PayMethod::class.java,
      emptySet(), "payMethod")

  /**
   * Typed String? so that a JSON null for extra yields null instead of throwing.
   */
  private val extraAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "extra")

  /**
   * Builds List<PayMethod> as a runtime type so each element is read with the PayMethod adapter.
   */
  private val payMethodsAdapter: JsonAdapter<List<PayMethod>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PayMethod::class.java), emptySet(),
      "payMethods")

  private val payAccountAdapter: JsonAdapter<PayAccountForOrder> =
      moshi.adapter(PayAccountForOrder::class.java, emptySet(), "payAccount")

  public override fun fromJson(reader: JsonReader): PayNegotiationResp {
    var bill: NegotiationPayBill? = null
    var payMethod: PayMethod? = null
    var extra: String? = null
    var payMethods: List<PayMethod>? = null
    var payAccount: PayAccountForOrder? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> bill = billAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bill", "pay_order",
            reader)
        1 -> payMethod = payMethodAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payMethod",
            "pay_method", reader)
        // There is no null check here, so a JSON null and a missing extra key both leave extra
        // null.
        2 -> extra = extraAdapter.fromJson(reader)
        3 -> payMethods = payMethodsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payMethods",
            "pay_methods", reader)
        4 -> payAccount = payAccountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payAccount",
            "account", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Runs after endObject, so a missing required key is reported only once the whole object has
    // been read.
    return PayNegotiationResp(
        bill = bill ?: throw Util.missingProperty("bill", "pay_order", reader),
        payMethod = payMethod ?: throw Util.missingProperty("payMethod", "pay_method", reader),
        extra = extra,
        payMethods = payMethods ?: throw Util.missingProperty("payMethods", "pay_methods", reader),
        payAccount = payAccount ?: throw Util.missingProperty("payAccount", "account", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PayNegotiationResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pay_order")
    billAdapter.toJson(writer, value_.bill)
    writer.name("pay_method")
    payMethodAdapter.toJson(writer, value_.payMethod)
    writer.name("extra")
    // A null extra is passed to its adapter unchanged, and whether the key then appears depends on
    // the writer's setting for serializing nulls.
    extraAdapter.toJson(writer, value_.extra)
    writer.name("pay_methods")
    payMethodsAdapter.toJson(writer, value_.payMethods)
    writer.name("account")
    payAccountAdapter.toJson(writer, value_.payAccount)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PayNegotiationResp").append(')')
  }
}
