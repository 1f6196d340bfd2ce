/*
 * Converts ElbeTroPayPreviewInfo to and from a JSON object with Moshi, handing each property to an
 * adapter obtained from the Moshi instance at construction. fromJson reads the object's entries
 * once and matches each key by index against the options table. It collects the values in nullable
 * locals and builds the class only after the object is closed, so keys may come in any order.
 * account, pay_methods and pay_order are mandatory and must not be null, while the three string
 * keys are optional. toJson writes every property back under the same keys.
 */
package com.netease.huajia.order_donate_base.model

import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ElbeTroPayPreviewInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ElbeTroPayPreviewInfo>() {
  /**
   * The position of each key here is the index selectName returns, so this order must stay aligned
   * with the 0–5 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("account", "pay_methods",
      "pay_order", "privilege_name", "fee_tag", "fee_tag_desc")

  private val payAccountAdapter: JsonAdapter<PayAccountForOrder> =
      moshi.adapter(PayAccountForOrder::class.java, emptySet(), "payAccount")

  private val payMethodsAdapter: JsonAdapter<List<PayMethod>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PayMethod::class.java),
      emptySet(), "payMethods")

  private val payAmountInfoAdapter: JsonAdapter<ElbeTroPayPreviewInfo.PayAmountInfo> =
      moshi.adapter(ElbeTroPayPreviewInfo.PayAmountInfo::class.java, emptySet(), "payAmountInfo")

  /**
   * One adapter serves privilege_name, fee_tag and fee_tag_desc. Its results are stored without a
   * null check, so those keys may be absent or null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "privilegeName")

  override fun fromJson(reader: JsonReader): ElbeTroPayPreviewInfo {
    reader.beginObject()
    var payAccount: PayAccountForOrder? = null
    var payMethods: List<PayMethod>? = null
    var payAmountInfo: ElbeTroPayPreviewInfo.PayAmountInfo? = null
    var privilegeName: String? = null
    var bigAmountServiceFeeDesc: String? = null
    var bigAmountServiceFeeTip: String? = null
    // A repeated key overwrites the earlier local, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a mandatory entry fails at once, with an error naming both the
        // Kotlin property and the JSON key.
        0 -> payAccount = payAccountAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("payAccount", "account", reader)
        1 -> payMethods = payMethodsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("payMethods", "pay_methods", reader)
        2 -> payAmountInfo = payAmountInfoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("payAmountInfo", "pay_order", reader)
        3 -> privilegeName = stringAdapter.fromJson(reader)
        4 -> bigAmountServiceFeeDesc = stringAdapter.fromJson(reader)
        5 -> bigAmountServiceFeeTip = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Drops both the name and the value of the unknown entry, so extra keys are ignored
          // rather than rejected.
          reader.skipValue()
        }
      }
    }
    // A missing mandatory key is only detected after the whole object is consumed. For example,
    // {"account":{…},"pay_methods":[]} builds nothing and throws missingProperty for payAmountInfo
    // / pay_order.
    reader.endObject()
    return ElbeTroPayPreviewInfo(
        payAccount = payAccount ?: throw Util.missingProperty("payAccount", "account", reader),
        payMethods = payMethods ?: throw Util.missingProperty("payMethods", "pay_methods", reader),
        payAmountInfo = payAmountInfo ?: throw Util.missingProperty("payAmountInfo", "pay_order",
            reader),
        privilegeName = privilegeName,
        bigAmountServiceFeeDesc = bigAmountServiceFeeDesc,
        bigAmountServiceFeeTip = bigAmountServiceFeeTip
    )
  }

  override fun toJson(writer: JsonWriter, value: ElbeTroPayPreviewInfo?) {
    // Only a non-null value can be written; writing null requires wrapping this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes the six keys in the same fixed order as the options table.
    writer.beginObject()
    writer.name("account")
    payAccountAdapter.toJson(writer, value.payAccount)
    writer.name("pay_methods")
    payMethodsAdapter.toJson(writer, value.payMethods)
    writer.name("pay_order")
    payAmountInfoAdapter.toJson(writer, value.payAmountInfo)
    writer.name("privilege_name")
    stringAdapter.toJson(writer, value.privilegeName)
    writer.name("fee_tag")
    stringAdapter.toJson(writer, value.bigAmountServiceFeeDesc)
    writer.name("fee_tag_desc")
    stringAdapter.toJson(writer, value.bigAmountServiceFeeTip)
    writer.endObject()
  }

  /**
   * Yields "GeneratedJsonAdapter(ElbeTroPayPreviewInfo)"; 47 is only the builder's initial
   * capacity.
   */
  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("ElbeTroPayPreviewInfo").append(')')
  }
}
