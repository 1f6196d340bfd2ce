/*
 * Converts CallPayParams to and from a JSON object with the keys pay_method, wx_pay_resp,
 * alipay_pay_resp, front_pay_resp and wallet_pay_resp. The delegate adapters are fetched from
 * Moshi once, at construction. fromJson gathers decoded values into locals and builds the object
 * only after the closing brace, and toJson writes all five keys in a fixed order. No field is
 * required: any key missing from the input leaves its constructor argument null. front_pay_resp
 * and wallet_pay_resp share one EPayH5Element adapter.
 */
package com.netease.huajia.web.util.api.model

import app.pay3.PayChannel
import com.netease.huajia.orders_base.model.AlipayElement
import com.netease.huajia.orders_base.model.EPayH5Element
import com.netease.huajia.orders_base.model.WxPayElement
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CallPayParamsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CallPayParams>() {
  /**
   * selectName returns each name's index in this list, and the when branches in fromJson depend on
   * that order, so reordering the names without renumbering the branches sends values into the
   * wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pay_method", "wx_pay_resp",
      "alipay_pay_resp", "front_pay_resp", "wallet_pay_resp")

  private val payMethodTypeAdapter: JsonAdapter<PayChannel> = moshi.adapter(PayChannel::class.java,
      emptySet(), "payMethodType")

  private val wxPayElementAdapter: JsonAdapter<WxPayElement?> =
      moshi.adapter(WxPayElement::class.java, emptySet(), "wxPayElement")

  private val aliPayElementAdapter: JsonAdapter<AlipayElement?> =
      moshi.adapter(AlipayElement::class.java, emptySet(), "aliPayElement")

  private val ePayH5ElementAdapter: JsonAdapter<EPayH5Element?> =
      moshi.adapter(EPayH5Element::class.java, emptySet(), "ePayH5Element")

  override fun fromJson(reader: JsonReader): CallPayParams {
    var payMethodType: PayChannel? = null
    var wxPayElement: WxPayElement? = null
    var aliPayElement: AlipayElement? = null
    var ePayH5Element: EPayH5Element? = null
    // Filled from wallet_pay_resp with the same adapter as front_pay_resp, since both keys hold an
    // EPayH5Element.
    var ePayBalanceH5Element: EPayH5Element? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> payMethodType = payMethodTypeAdapter.fromJson(reader)
        1 -> wxPayElement = wxPayElementAdapter.fromJson(reader)
        2 -> aliPayElement = aliPayElementAdapter.fromJson(reader)
        3 -> ePayH5Element = ePayH5ElementAdapter.fromJson(reader)
        4 -> ePayBalanceH5Element = ePayH5ElementAdapter.fromJson(reader)
        -1 -> {
          // selectName returns -1 for a name outside options, so both that name and its value are
          // consumed here; for example, an extra "order_id" key is ignored instead of failing the
          // parse.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CallPayParams(
        payMethodType,
        wxPayElement,
        aliPayElement,
        ePayH5Element,
        ePayBalanceH5Element
    )
  }

  override fun toJson(writer: JsonWriter, value_: CallPayParams?) {
    // A null top-level value is rejected; callers that must write null need the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pay_method")
    payMethodTypeAdapter.toJson(writer, value_.payMethodType)
    writer.name("wx_pay_resp")
    wxPayElementAdapter.toJson(writer, value_.wxPayElement)
    writer.name("alipay_pay_resp")
    aliPayElementAdapter.toJson(writer, value_.aliPayElement)
    writer.name("front_pay_resp")
    ePayH5ElementAdapter.toJson(writer, value_.ePayH5Element)
    writer.name("wallet_pay_resp")
    ePayH5ElementAdapter.toJson(writer, value_.ePayBalanceH5Element)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("CallPayParams").append(')')
  }
}
