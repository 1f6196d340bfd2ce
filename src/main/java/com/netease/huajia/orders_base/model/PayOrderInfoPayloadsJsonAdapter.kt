/*
 * Converts PayOrderInfoPayloads to and from a JSON object keyed "pay_order", "pay_method",
 * "account", "pay_methods" and "extra", handing each value to a nested adapter taken from the
 * Moshi instance at construction. Reading fills local variables plus a bit mask that records which
 * of the four defaulted fields appeared. The mask then picks between the plain constructor and a
 * defaults constructor found by reflection, whose lookup is cached. Writing emits all five keys in
 * a fixed order.
 */
package com.netease.huajia.orders_base.model

import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PayOrderInfoPayloadsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PayOrderInfoPayloads>() {
    /**
     * The index of each name here is the branch number selectName returns in fromJson, so this
     * order must match the when branches.
     */
    private val options: Options = Options.of("pay_order", "pay_method", "account", "pay_methods",
      "extra")
  
    private val nullableNegotiationPayBillAdapter: JsonAdapter<NegotiationPayBill?> =
        moshi.adapter(NegotiationPayBill::class.java, emptySet(), "bill")

    private val nullablePayMethodAdapter: JsonAdapter<PayMethod?> =
        moshi.adapter(PayMethod::class.java, emptySet(), "payMethod")

    private val nullablePayAccountForOrderAdapter: JsonAdapter<PayAccountForOrder?> =
        moshi.adapter(PayAccountForOrder::class.java, emptySet(), "payAccount")

    private val nullableListOfPayMethodAdapter: JsonAdapter<List<PayMethod>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PayMethod::class.java), emptySet(), "payMethods")

    private val nullableExtraAdapter: JsonAdapter<PayOrderInfoPayloads.Extra?> =
        moshi.adapter(PayOrderInfoPayloads.Extra::class.java, emptySet(), "extra")
  
    /**
     * Looked up on first use of the defaults path and then reused; volatile so other threads see
     * the stored value, and a racing second lookup just yields an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<PayOrderInfoPayloads>? = null
  
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("PayOrderInfoPayloads").append(')')
    }
  
    override fun fromJson(reader: JsonReader): PayOrderInfoPayloads {
        var bill: NegotiationPayBill? = null
        var payMethod: PayMethod? = null
        var payAccount: PayAccountForOrder? = null
        var payMethods: List<PayMethod>? = null
        var extra: PayOrderInfoPayloads.Extra? = null
        // Starts with every bit set. Bits 0 to 3 are cleared as pay_order, pay_method, account and
        // pay_methods are read; extra has no default, so it has no bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            -1 -> {
                // Unknown keys are dropped together with their values, so extra server fields
                // don't fail parsing.
                reader.skipName()
                reader.skipValue()
            }
            0 -> {
                bill = nullableNegotiationPayBillAdapter.fromJson(reader)
                mask0 = mask0 and 1.inv()
            }
            1 -> {
                payMethod = nullablePayMethodAdapter.fromJson(reader)
                mask0 = mask0 and 2.inv()
            }
            2 -> {
                payAccount = nullablePayAccountForOrderAdapter.fromJson(reader)
                mask0 = mask0 and 4.inv()
            }
            3 -> {
                payMethods = nullableListOfPayMethodAdapter.fromJson(reader)
                mask0 = mask0 and 8.inv()
            }
            4 -> {
                extra = nullableExtraAdapter.fromJson(reader)
            }
            }
        }
        reader.endObject()
        // All four bits cleared leaves 0xFFFFFFF0. Example: with only pay_order and account
        // present, -1 and not 1 and not 4 gives 0xFFFFFFFA, so the else branch runs and defaults
        // are applied for payMethod and payMethods.
        if (mask0 == 0xFFFFFFF0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PayOrderInfoPayloads(
                bill, payMethod, payAccount, payMethods, extra)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructorRef = this.constructorRef ?:
                PayOrderInfoPayloads::class.java.getDeclaredConstructor(NegotiationPayBill::class.java , PayMethod::class.java , PayAccountForOrder::class.java , List::class.java , PayOrderInfoPayloads.Extra::class.java ,Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
          // The trailing null fills the marker parameter that tells the defaults constructor
          // apart; an absent extra is passed as null.
          return localConstructorRef.newInstance(
                bill,
                payMethod,
                payAccount,
                payMethods,
                extra,
                mask0,
                null 
            )
        }
    }
  
    /**
     * Only the payload itself must be non-null; each field value, null or not, goes to its own
     * adapter.
     */
    override fun toJson(writer: JsonWriter, value_: PayOrderInfoPayloads?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pay_order")
        nullableNegotiationPayBillAdapter.toJson(writer, value_.bill)
        writer.name("pay_method")
        nullablePayMethodAdapter.toJson(writer, value_.payMethod)
        writer.name("account")
        nullablePayAccountForOrderAdapter.toJson(writer, value_.payAccount)
        writer.name("pay_methods")
        nullableListOfPayMethodAdapter.toJson(writer, value_.payMethods)
        writer.name("extra")
        nullableExtraAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }
}
