/*
 * Converts CreateOrderResponse to and from a JSON object whose four keys may each be absent or
 * null. Reading uses the index of each key in the options table to pick a per-type nullable Moshi
 * adapter. Unknown keys are skipped, and whatever was read goes to the constructor, so no key is
 * required. Writing emits the four keys in a fixed order. How a null field appears in the output
 * is left to the element adapters and to the writer's null settings.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CreateOrderResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CreateOrderResponse>() {
    /**
     * The position of each name sets the index that selectName returns: 0 for "pay_order" through
     * 3 for "front_pay_resp".
     */
    private val options: JsonReader.Options = 
            JsonReader.Options.of("pay_order","wx_pay_resp","alipay_pay_resp","front_pay_resp")
    /**
     * Moshi's adapter lookup returns null-tolerant adapters, so a JSON null under any of the four
     * keys becomes a null field instead of an exception.
     */
    private val nullableBillForOrderAdapter: JsonAdapter<BillForOrder?> =
            moshi.adapter(BillForOrder::class.java, emptySet(), "bill")
    private val nullableWxPayElementAdapter: JsonAdapter<WxPayElement?> =
            moshi.adapter(WxPayElement::class.java, emptySet(), "wxPay")
    private val nullableAlipayElementAdapter: JsonAdapter<AlipayElement?> =
            moshi.adapter(AlipayElement::class.java, emptySet(), "aliPayElement")
    private val nullableEPayH5ElementAdapter: JsonAdapter<EPayH5Element?> =
            moshi.adapter(EPayH5Element::class.java, emptySet(), "frontPay")

    override fun toString(): String = "GeneratedJsonAdapter(" + "CreateOrderResponse" + ")"

    override fun fromJson(reader: JsonReader): CreateOrderResponse {
        var bill: BillForOrder? = null
        var wxPay: WxPayElement? = null
        var aliPayElement: AlipayElement? = null
        var frontPay: EPayH5Element? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, and an explicit JSON null stores
                // null.
                0 -> bill = nullableBillForOrderAdapter.fromJson(reader)
                1 -> wxPay = nullableWxPayElementAdapter.fromJson(reader)
                2 -> aliPayElement = nullableAlipayElementAdapter.fromJson(reader)
                3 -> frontPay = nullableEPayH5ElementAdapter.fromJson(reader)
                -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No presence checks are made. For example, the input {} yields an object with all four
        // fields null, and {"pay_order":null,"x":1} does the same after skipping "x".
        return CreateOrderResponse(
                bill = bill,
                wxPay = wxPay,
                aliPayElement = aliPayElement,
                frontPay = frontPay
                )
    }

    override fun toJson(writer: JsonWriter, value: CreateOrderResponse?) {
        // Only the top-level value is rejected when null; a nullable field inside a non-null value
        // is passed on to its adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pay_order")
        nullableBillForOrderAdapter.toJson(writer, value.bill)
        writer.name("wx_pay_resp")
        nullableWxPayElementAdapter.toJson(writer, value.wxPay)
        writer.name("alipay_pay_resp")
        nullableAlipayElementAdapter.toJson(writer, value.aliPayElement)
        writer.name("front_pay_resp")
        nullableEPayH5ElementAdapter.toJson(writer, value.frontPay)
        writer.endObject()
    }
}
