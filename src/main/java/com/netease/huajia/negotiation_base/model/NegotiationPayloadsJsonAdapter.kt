/*
 * Converts NegotiationPayloads to and from JSON through one Moshi delegate adapter per property,
 * all looked up once in the constructor from the given Moshi instance. fromJson walks the object,
 * matches each key against options by index, and hands the value to the matching delegate. toJson
 * writes all six keys in a fixed order through the same delegates. Key strings appear both in
 * options and in toJson, so renaming a key means changing both places along with the @Json
 * annotations.
 */
package com.netease.huajia.negotiation_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.NegotiationPayBill

internal class NegotiationPayloadsJsonAdapter(moshi: Moshi) : JsonAdapter<NegotiationPayloads>() {

    /**
     * The index order here decides the when branches in fromJson: 0 is "pay_order" and 5 is
     * "extra".
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("pay_order", "pay_method", "account", "pay_methods", "order_price", "extra")

    /**
     * The third argument passes the property name to Moshi's lookup alongside the type and an
     * empty annotation set.
     */
    private val billAdapter: JsonAdapter<NegotiationPayBill?> = moshi.adapter(
        NegotiationPayBill::class.java,
        emptySet(),
        "bill"
    )

    private val payMethodAdapter: JsonAdapter<PayMethod?> = moshi.adapter(
        PayMethod::class.java,
        emptySet(),
        "payMethodForBill"
    )

    private val payAccountAdapter:JsonAdapter<PayAccountForOrder?> = moshi.adapter(
        PayAccountForOrder::class.java,
        emptySet(),
        "payAccount"
    )

    /**
     * Types.newParameterizedType builds List<PayMethod>, so elements are decoded as PayMethod
     * rather than as raw maps.
     */
    private val payMethodsAdapter:JsonAdapter<List<PayMethod>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PayMethod::class.java),
        emptySet(),
        "payMethods"
    )

    private val priceDetailsAdapter: JsonAdapter<NegotiationPayloads.PriceDetails?> = moshi.adapter(
        NegotiationPayloads.PriceDetails::class.java,
        emptySet(),
        "negotiationDetail"
    )

    private val extraAdapter:JsonAdapter<NegotiationPayloads.Extra?> = moshi.adapter(
        NegotiationPayloads.Extra::class.java,
        emptySet(),
        "extra"
    )

    /**
     * Each local starts as null, so a key absent from the JSON leaves its property null; a key
     * that appears twice keeps the last value read.
     */
    override fun fromJson(reader: JsonReader): NegotiationPayloads {
        reader.beginObject()
        var bill: NegotiationPayBill? = null
        var payMethod: PayMethod? = null
        var payAccount: PayAccountForOrder? = null
        var ployMethods: List<PayMethod>? = null
        var negotiationDetail: NegotiationPayloads.PriceDetails? = null
        var extra: NegotiationPayloads.Extra? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // For unknown keys, both the name and its value must be consumed so that the
                    // loop can move on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> bill = billAdapter.fromJson(reader)
                1 -> payMethod = payMethodAdapter.fromJson(reader)
                2 -> payAccount = payAccountAdapter.fromJson(reader)
                3 -> ployMethods = payMethodsAdapter.fromJson(reader)
                4 -> negotiationDetail = priceDetailsAdapter.fromJson(reader)
                5 -> extra = extraAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return NegotiationPayloads(
            bill = bill,
            payMethodForBill = payMethod,
            payAccount = payAccount,
            payMethods = ployMethods,
            negotiationDetail = negotiationDetail,
            extra = extra
        )
    }

    /**
     * A null value throws instead of writing JSON null; callers wanting null support wrap the
     * adapter in nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: NegotiationPayloads?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every name is written even when its value is null; whether the null pair reaches the
        // output depends on the writer's serializeNulls setting.
        writer.name("pay_order")
        billAdapter.toJson(writer, value_.bill)
        writer.name("pay_method")
        payMethodAdapter.toJson(writer, value_.payMethodForBill)
        writer.name("account")
        payAccountAdapter.toJson(writer, value_.payAccount)
        writer.name("pay_methods")
        payMethodsAdapter.toJson(writer, value_.payMethods)
        writer.name("order_price")
        priceDetailsAdapter.toJson(writer, value_.negotiationDetail)
        writer.name("extra")
        extraAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter("+ "NegotiationPayloads" +  ")"
    }
}
