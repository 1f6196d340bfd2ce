/*
 * Reads and writes NegotiationOrderPayloads as a JSON object with six keys, handing each value to
 * an adapter that the supplied Moshi provides for that field's type. While reading, it tracks in a
 * bit mask which keys appeared. If all six were seen, it calls the primary constructor. Otherwise
 * it looks up the constructor that also takes the mask and a marker, caches it in a volatile
 * field, and lets that constructor apply defaults to the absent fields. Writing emits all six
 * names in a fixed order.
 */
package com.netease.huajia.negotiation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.NegotiationPayBill
import java.lang.reflect.Constructor

class NegotiationOrderPayloadsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NegotiationOrderPayloads>() {
    /**
     * Option indices 0 to 5 match the when branches in fromJson and the mask bits 0x1 to 0x20, so
     * reordering these names requires changing both.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("pay_order", "pay_method", "order_price", "extra", "account", "pay_methods")

    private val billAdapter: JsonAdapter<NegotiationPayBill?> =
        moshi.adapter<NegotiationPayBill?>(NegotiationPayBill::class.java, emptySet(), "bill")

    private val payMethodAdapter: JsonAdapter<PayMethod?> =
        moshi.adapter<PayMethod?>(PayMethod::class.java, emptySet(), "payMethod")

    private val orderPriceAdapter: JsonAdapter<PriceDetails?> =
        moshi.adapter<PriceDetails?>(PriceDetails::class.java, emptySet(), "orderPrice")

    private val extraAdapter: JsonAdapter<Extra?> =
        moshi.adapter<Extra?>(Extra::class.java, emptySet(), "extra")

    private val payAccountAdapter: JsonAdapter<PayAccountForOrder?> =
        moshi.adapter<PayAccountForOrder?>(PayAccountForOrder::class.java, emptySet(), "payAccount")

    /**
     * The parameterized type List<PayMethod> makes Moshi return a collection adapter whose
     * elements go through the PayMethod adapter.
     */
    private val payMethodsAdapter: JsonAdapter<List<PayMethod>?> =
        moshi.adapter<List<PayMethod>?>(
            Types.newParameterizedType(List::class.java, PayMethod::class.java),
            emptySet(),
            "payMethods",
        )

    @Volatile
    private var constructorRef: Constructor<NegotiationOrderPayloads>? = null

    override fun fromJson(reader: JsonReader): NegotiationOrderPayloads {
        var bill: NegotiationPayBill? = null
        var payMethod: PayMethod? = null
        var orderPrice: PriceDetails? = null
        var extra: Extra? = null
        var payAccount: PayAccountForOrder? = null
        var payMethods: List<PayMethod>? = null
        // A cleared bit marks a parameter read from JSON; set bits keep their default values.
        var mask0 = -1
        reader.beginObject()
        // A key that appears twice overwrites the earlier value, and its bit simply stays cleared.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    bill = billAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    payMethod = payMethodAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }

                2 -> {
                    orderPrice = orderPriceAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }

                3 -> {
                    extra = extraAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }

                4 -> {
                    payAccount = payAccountAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    payMethods = payMethodsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }

                -1 -> {
                    // Unknown keys are skipped by name and value, so extra fields in the input do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFC0 is -1 with the low six bits cleared, which means every key was seen. For
        // example, JSON with only pay_order and extra clears 0x1 and 0x8, leaving 0xFFFFFFF6, so
        // the reflective branch runs.
        if (mask0 == 0xFFFFFFC0.toInt()) {
            return NegotiationOrderPayloads(
                bill = bill,
                payMethod = payMethod,
                orderPrice = orderPrice,
                extra = extra,
                payAccount = payAccount,
                payMethods = payMethods,
            )
        } else {
            // Some fields were missing: go through the synthetic defaults constructor.
            val localConstructor =
                constructorRef ?: NegotiationOrderPayloads::class.java.getDeclaredConstructor(
                    NegotiationPayBill::class.java,
                    PayMethod::class.java,
                    PriceDetails::class.java,
                    Extra::class.java,
                    PayAccountForOrder::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    this.constructorRef = it
                }
            // The arguments are the six values, the mask that tells the constructor which
            // parameters take defaults, and null for the marker. Since every default here is null,
            // absent keys end up null on either path.
            return localConstructor.newInstance(
                bill,
                payMethod,
                orderPrice,
                extra,
                payAccount,
                payMethods,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: NegotiationOrderPayloads?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is written each time, and whether a null value appears in the output depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("pay_order")
        billAdapter.toJson(writer, value_.bill)
        writer.name("pay_method")
        payMethodAdapter.toJson(writer, value_.payMethod)
        writer.name("order_price")
        orderPriceAdapter.toJson(writer, value_.orderPrice)
        writer.name("extra")
        extraAdapter.toJson(writer, value_.extra)
        writer.name("account")
        payAccountAdapter.toJson(writer, value_.payAccount)
        writer.name("pay_methods")
        payMethodsAdapter.toJson(writer, value_.payMethods)
        writer.endObject()
    }

    /**
     * Capacity 46 is the exact length: 21 characters of prefix, 24 for NegotiationOrderPayloads
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(46) {
            append("GeneratedJsonAdapter(").append("NegotiationOrderPayloads").append(')')
        }
}
