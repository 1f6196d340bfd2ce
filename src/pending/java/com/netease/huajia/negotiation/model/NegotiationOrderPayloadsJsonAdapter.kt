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
    private val options: JsonReader.Options =
        JsonReader.Options.a("pay_order", "pay_method", "order_price", "extra", "account", "pay_methods")

    private val billAdapter: JsonAdapter<NegotiationPayBill?> =
        moshi.f<NegotiationPayBill?>(NegotiationPayBill::class.java, emptySet(), "bill")

    private val payMethodAdapter: JsonAdapter<PayMethod?> =
        moshi.f<PayMethod?>(PayMethod::class.java, emptySet(), "payMethod")

    private val orderPriceAdapter: JsonAdapter<PriceDetails?> =
        moshi.f<PriceDetails?>(PriceDetails::class.java, emptySet(), "orderPrice")

    private val extraAdapter: JsonAdapter<Extra?> =
        moshi.f<Extra?>(Extra::class.java, emptySet(), "extra")

    private val payAccountAdapter: JsonAdapter<PayAccountForOrder?> =
        moshi.f<PayAccountForOrder?>(PayAccountForOrder::class.java, emptySet(), "payAccount")

    private val payMethodsAdapter: JsonAdapter<List<PayMethod>?> =
        moshi.f<List<PayMethod>?>(
            Types.j(List::class.java, PayMethod::class.java),
            emptySet(),
            "payMethods",
        )

    @Volatile
    private var constructorRef: Constructor<NegotiationOrderPayloads>? = null

    override fun b(reader: JsonReader): NegotiationOrderPayloads {
        var bill: NegotiationPayBill? = null
        var payMethod: PayMethod? = null
        var orderPrice: PriceDetails? = null
        var extra: Extra? = null
        var payAccount: PayAccountForOrder? = null
        var payMethods: List<PayMethod>? = null
        // A cleared bit marks a parameter read from JSON; set bits keep their default values.
        var mask0 = -1
        reader.v()
        while (reader.n()) {
            when (reader.h0(options)) {
                0 -> {
                    bill = billAdapter.b(reader)
                    // Clearing the bit records that the key appeared, even when its value is JSON
                    // null, so the explicit null is passed instead of the default.
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    payMethod = payMethodAdapter.b(reader)
                    mask0 = mask0 and 0x2.inv()
                }

                2 -> {
                    orderPrice = orderPriceAdapter.b(reader)
                    mask0 = mask0 and 0x4.inv()
                }

                3 -> {
                    extra = extraAdapter.b(reader)
                    mask0 = mask0 and 0x8.inv()
                }

                4 -> {
                    payAccount = payAccountAdapter.b(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    payMethods = payMethodsAdapter.b(reader)
                    mask0 = mask0 and 0x20.inv()
                }

                -1 -> {
                    reader.k0()
                    reader.F()
                }
            }
        }
        reader.x()
        // 0xFFFFFFC0 is all bits set except the low six, which means every one of the six keys was
        // present and the normal constructor can be used.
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
                    Util.c,
                ).also {
                    this.constructorRef = it
                }
            // The mask tells the defaults constructor which arguments to replace with their
            // declared default values; the trailing null fills the extra marker parameter.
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

    override fun i(
        writer: JsonWriter,
        value_: NegotiationOrderPayloads?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.l()
        // Every key is always written, with JSON null for absent values, so the output never
        // leaves a field out.
        writer.L("pay_order")
        billAdapter.i(writer, value_.bill)
        writer.L("pay_method")
        payMethodAdapter.i(writer, value_.payMethod)
        writer.L("order_price")
        orderPriceAdapter.i(writer, value_.orderPrice)
        writer.L("extra")
        extraAdapter.i(writer, value_.extra)
        writer.L("account")
        payAccountAdapter.i(writer, value_.payAccount)
        writer.L("pay_methods")
        payMethodsAdapter.i(writer, value_.payMethods)
        writer.y()
    }

    override fun toString(): String =
        buildString(46) {
            append("GeneratedJsonAdapter(").append("NegotiationOrderPayloads").append(')')
        }
}
