/*
 * Converts OrderDetailPayloads to and from JSON by hand-walking the object and handing each of its
 * 14 keys to a dedicated child adapter taken from the Moshi instance at construction. fromJson
 * collects values into local variables, then enforces the three required properties once the
 * object is closed. toJson writes all keys in declaration order. The options table and the when
 * branches in fromJson share one index order, so the two must be edited together.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.order_abort_base.model.AcceptedStageForOrderDetail
import com.netease.huajia.order_donate_base.model.ElbeTro
import com.netease.huajia.pay_api.model.PayPriceDM
import com.netease.huajia.product_order_preview.model.DmAgreement
import com.netease.huajia.product_order_preview.model.PayOrderInfo

/**
 * Every child adapter is fetched once here and reused across calls, so the Moshi passed in must
 * already know how to handle each nested type.
 */
class OrderDetailPayloadsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderDetailPayloads>() {
  /**
   * selectName returns the position of a key in this list, so "order" is 0 and "agreements" is 13.
   * Reordering the list without renumbering the when branches would route values into the wrong
   * fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("order", "pay_methods",
      "pay_order", "extras", "order_abort", "accepted_step", "account", "current_step",
      "order_deadline", "order_donate", "inquiry", "offer", "pay_price_list", "agreements")

  /**
   * The third argument is the Kotlin property name, which Moshi uses when reporting errors for
   * this field.
   */
  private val orderDetailAdapter: JsonAdapter<OrderDetail> = moshi.adapter(OrderDetail::class.java,
      emptySet(), "order")

  /**
   * List properties need a parameterized type such as List<PayMethod>, because a raw
   * List::class.java would lose the element type.
   */
  private val payMethodsAdapter: JsonAdapter<List<PayMethod>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PayMethod::class.java), emptySet(),
      "payMethods")

  private val payOrderInfoAdapter: JsonAdapter<PayOrderInfo?> =
      moshi.adapter(PayOrderInfo::class.java, emptySet(), "payOrderInfo")

  private val extrasAdapter: JsonAdapter<OrderDetailExtras> =
      moshi.adapter(OrderDetailExtras::class.java, emptySet(), "extras")

  private val orderAbortInfoAdapter: JsonAdapter<OrderAbortForOrderDetail?> =
      moshi.adapter(OrderAbortForOrderDetail::class.java, emptySet(), "orderAbortInfo")

  private val acceptedStageAdapter: JsonAdapter<AcceptedStageForOrderDetail?> =
      moshi.adapter(AcceptedStageForOrderDetail::class.java, emptySet(), "acceptedStage")

  private val payAccountAdapter: JsonAdapter<PayAccountForOrder?> =
      moshi.adapter(PayAccountForOrder::class.java, emptySet(), "payAccount")

  private val currentDeliveryStageAdapter: JsonAdapter<OrderDeliveryStage> =
      moshi.adapter(OrderDeliveryStage::class.java, emptySet(), "currentDeliveryStage")

  private val orderDeadlineAdapter: JsonAdapter<OrderDeadline?> =
      moshi.adapter(OrderDeadline::class.java, emptySet(), "orderDeadline")

  private val elbeTroAdapter: JsonAdapter<ElbeTro?> =
      moshi.adapter(ElbeTro::class.java, emptySet(), "elbeTro")

  private val inquiryAdapter: JsonAdapter<Inquiry?> =
      moshi.adapter(Inquiry::class.java, emptySet(), "inquiry")

  private val offerAdapter: JsonAdapter<Offer?> = moshi.adapter(Offer::class.java, emptySet(),
      "offer")

  private val payPriceListDMAdapter: JsonAdapter<List<PayPriceDM>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PayPriceDM::class.java),
      emptySet(), "payPriceListDM")

  private val agreementsDMAdapter: JsonAdapter<List<DmAgreement>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DmAgreement::class.java),
      emptySet(), "agreementsDM")

  /**
   * Each local starts as null and stays null if its key never appears. If a key repeats, the later
   * value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): OrderDetailPayloads {
    var order: OrderDetail? = null
    var payMethods: List<PayMethod>? = null
    var payOrderInfo: PayOrderInfo? = null
    var extras: OrderDetailExtras? = null
    var orderAbortInfo: OrderAbortForOrderDetail? = null
    var acceptedStage: AcceptedStageForOrderDetail? = null
    var payAccount: PayAccountForOrder? = null
    var currentDeliveryStage: OrderDeliveryStage? = null
    var orderDeadline: OrderDeadline? = null
    var elbeTro: ElbeTro? = null
    var inquiry: Inquiry? = null
    var offer: Offer? = null
    var payPriceListDM: List<PayPriceDM>? = null
    var agreementsDM: List<DmAgreement>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns -1 for a key that is not in options.
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key fails right away with unexpectedNull. An absent
        // key is caught later by missingProperty.
        0 -> order = orderDetailAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order",
            "order", reader)
        1 -> payMethods = payMethodsAdapter.fromJson(reader)
        2 -> payOrderInfo = payOrderInfoAdapter.fromJson(reader)
        3 -> extras = extrasAdapter.fromJson(reader) ?: throw Util.unexpectedNull("extras", "extras",
            reader)
        4 -> orderAbortInfo = orderAbortInfoAdapter.fromJson(reader)
        5 -> acceptedStage = acceptedStageAdapter.fromJson(reader)
        6 -> payAccount = payAccountAdapter.fromJson(reader)
        // The error uses both names: currentDeliveryStage is the property and current_step is the
        // JSON key.
        7 -> currentDeliveryStage = currentDeliveryStageAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("currentDeliveryStage", "current_step", reader)
        8 -> orderDeadline = orderDeadlineAdapter.fromJson(reader)
        9 -> elbeTro = elbeTroAdapter.fromJson(reader)
        10 -> inquiry = inquiryAdapter.fromJson(reader)
        11 -> offer = offerAdapter.fromJson(reader)
        12 -> payPriceListDM = payPriceListDMAdapter.fromJson(reader)
        13 -> agreementsDM = agreementsDMAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed, or the next hasNext/selectName would
          // read the stray value.
          reader.skipValue()
        }
      }
    }
    // Required fields are checked only after the closing brace, because a key can appear anywhere
    // in the object.
    reader.endObject()
    // For example, with {"order":{…},"extras":{…}}, current_step was never set, so construction
    // throws missingProperty("currentDeliveryStage", "current_step"). Nullable fields pass through
    // as null.
    return OrderDetailPayloads(
        order = order ?: throw Util.missingProperty("order", "order", reader),
        payMethods = payMethods,
        payOrderInfo = payOrderInfo,
        extras = extras ?: throw Util.missingProperty("extras", "extras", reader),
        orderAbortInfo = orderAbortInfo,
        acceptedStage = acceptedStage,
        payAccount = payAccount,
        currentDeliveryStage = currentDeliveryStage ?: throw
            Util.missingProperty("currentDeliveryStage", "current_step", reader),
        orderDeadline = orderDeadline,
        elbeTro = elbeTro,
        inquiry = inquiry,
        offer = offer,
        payPriceListDM = payPriceListDM,
        agreementsDM = agreementsDM
    )
  }

  /**
   * Writes all 14 names even when the value is null. Whether null entries actually appear depends
   * on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: OrderDetailPayloads?) {
    // A top-level null is rejected rather than written. Callers needing that must wrap this
    // adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order")
    orderDetailAdapter.toJson(writer, value.order)
    writer.name("pay_methods")
    payMethodsAdapter.toJson(writer, value.payMethods)
    writer.name("pay_order")
    payOrderInfoAdapter.toJson(writer, value.payOrderInfo)
    writer.name("extras")
    extrasAdapter.toJson(writer, value.extras)
    writer.name("order_abort")
    orderAbortInfoAdapter.toJson(writer, value.orderAbortInfo)
    writer.name("accepted_step")
    acceptedStageAdapter.toJson(writer, value.acceptedStage)
    writer.name("account")
    payAccountAdapter.toJson(writer, value.payAccount)
    writer.name("current_step")
    currentDeliveryStageAdapter.toJson(writer, value.currentDeliveryStage)
    writer.name("order_deadline")
    orderDeadlineAdapter.toJson(writer, value.orderDeadline)
    writer.name("order_donate")
    elbeTroAdapter.toJson(writer, value.elbeTro)
    writer.name("inquiry")
    inquiryAdapter.toJson(writer, value.inquiry)
    writer.name("offer")
    offerAdapter.toJson(writer, value.offer)
    writer.name("pay_price_list")
    payPriceListDMAdapter.toJson(writer, value.payPriceListDM)
    writer.name("agreements")
    agreementsDMAdapter.toJson(writer, value.agreementsDM)
    writer.endObject()
  }

  /**
   * The capacity of 41 matches the exact output: 21 characters for "GeneratedJsonAdapter(", 19 for
   * "OrderDetailPayloads" and 1 for ")".
   */
  public override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("OrderDetailPayloads").append(')')
  }
}
