/*
 * Reads and writes SyroTorDetailPayload as a JSON object, handing each of the five keys to a
 * per-field adapter fetched from the Moshi instance at construction. fromJson walks the object in
 * any key order and collects values into local nullable variables. It then builds the payload,
 * rejecting a missing or null "order". toJson writes the five keys in a fixed order.
 */
package com.netease.huajia.physical_orders.model

import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SyroTorDetailPayloadJsonAdapter(moshi: Moshi) :
  JsonAdapter<SyroTorDetailPayload>() {
  /**
   * The key order here fixes the indexes that selectName returns in fromJson: 0 is "order" and 4
   * is "order_cancel".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("order", "pay_methods",
      "pay_order", "account", "order_cancel")

  private val orderDetailAdapter: JsonAdapter<SyroTor> = moshi.adapter(SyroTor::class.java,
      emptySet(), "orderDetail")

  private val payMethodsAdapter: JsonAdapter<List<PayMethod>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PayMethod::class.java), emptySet(), "payMethods")

  private val payOrderAdapter: JsonAdapter<SyroTorDetailPayload.PayOrder> =
      moshi.adapter(SyroTorDetailPayload.PayOrder::class.java, emptySet(), "payOrder")

  private val payAccountAdapter: JsonAdapter<PayAccountForOrder?> =
      moshi.adapter(PayAccountForOrder::class.java, emptySet(), "payAccount")

  private val orderRefundInfoAdapter: JsonAdapter<SyroTorDetailPayload.OrderRefundInfo?> =
      moshi.adapter(SyroTorDetailPayload.OrderRefundInfo::class.java, emptySet(),
          "orderRefundInfo")

  override fun fromJson(reader: JsonReader): SyroTorDetailPayload {
    var orderDetail: SyroTor? = null
    var payMethods: List<PayMethod>? = null
    var payOrder: SyroTorDetailPayload.PayOrder? = null
    var payAccount: PayAccountForOrder? = null
    var orderRefundInfo: SyroTorDetailPayload.OrderRefundInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives -1 for a key not in options without consuming it, so both the name and
      // its value must be skipped. For example, {"order":{…},"extra":1} ignores "extra".
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null for "order" fails here with unexpectedNull, while the optional keys
        // below store whatever their adapter returns, null included.
        0 -> orderDetail = orderDetailAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "orderDetail", "order", reader)
        1 -> payMethods = payMethodsAdapter.fromJson(reader)
        2 -> payOrder = payOrderAdapter.fromJson(reader)
        3 -> payAccount = payAccountAdapter.fromJson(reader)
        4 -> orderRefundInfo = orderRefundInfoAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // A duplicated key keeps its last value. If "order" never appeared, missingProperty throws, so
    // {} fails even though the other four fields could all be null.
    return SyroTorDetailPayload(
        orderDetail = orderDetail ?: throw Util.missingProperty("orderDetail", "order", reader),
        payMethods = payMethods,
        payOrder = payOrder,
        payAccount = payAccount,
        orderRefundInfo = orderRefundInfo
    )
  }

  override fun toJson(writer: JsonWriter, value: SyroTorDetailPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order")
    orderDetailAdapter.toJson(writer, value.orderDetail)
    writer.name("pay_methods")
    payMethodsAdapter.toJson(writer, value.payMethods)
    writer.name("pay_order")
    payOrderAdapter.toJson(writer, value.payOrder)
    writer.name("account")
    payAccountAdapter.toJson(writer, value.payAccount)
    writer.name("order_cancel")
    orderRefundInfoAdapter.toJson(writer, value.orderRefundInfo)
    writer.endObject()
  }

  override fun toString(): String = buildString(48) {
    append("GeneratedJsonAdapter(").append("SyroTorDetailPayload").append(')')
  }
}
