/*
 * Parses and writes the order preview JSON object, mapping its five keys to OrderPreviewResponse
 * properties and handing each value to a type-specific adapter looked up from the Moshi instance
 * when this adapter is built. Every key is required: fromJson rejects an explicit null as soon as
 * it is read, and rejects an absent key only after the whole object has been consumed. toJson
 * writes the same five keys back in a fixed order.
 */
package com.netease.huajia.product_orders

import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.UserForOrder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderPreviewResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderPreviewResponse>() {

    /**
     * Index order must match the numbered branches in fromJson, where 0 is artist and 4 is
     * account.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("artist", "goods",
        "pay_methods", "pay_order", "account")

    private val sellerAdapter: JsonAdapter<UserForOrder> = moshi.adapter(UserForOrder::class.java,
        emptySet(), "seller")

    private val productAdapter: JsonAdapter<ProductForOrder> =
        moshi.adapter(ProductForOrder::class.java, emptySet(), "product")

    /**
     * The list type is built as MutableList of PayMethod so Moshi resolves its collection adapter,
     * which reads a JSON array element by element through the PayMethod adapter.
     */
    private val payMethodsAdapter: JsonAdapter<List<PayMethod>> = moshi.adapter(Types.newParameterizedType(
        MutableList::class.java, PayMethod::class.java), emptySet(), "payMethods")

    private val payOrderInfoAdapter: JsonAdapter<WaitPayOrderInfo> =
        moshi.adapter(WaitPayOrderInfo::class.java, emptySet(), "payOrderInfo")

    private val accountAdapter: JsonAdapter<PayAccountForOrder> =
        moshi.adapter(PayAccountForOrder::class.java, emptySet(), "account")

    /**
     * Capacity 42 equals 21 for "GeneratedJsonAdapter(" plus 20 for "OrderPreviewResponse" plus 1
     * for the parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("OrderPreviewResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): OrderPreviewResponse {
        var seller: UserForOrder? = null
        var product: ProductForOrder? = null
        var payMethods: List<PayMethod>? = null
        var payOrderInfo: WaitPayOrderInfo? = null
        var account: PayAccountForOrder? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present key whose value decodes to null throws at once, with the error naming
                // both the Kotlin property and the JSON key, for example seller and artist.
                0 -> seller = sellerAdapter.fromJson(reader)
                   ?: throw Util.unexpectedNull("seller", "artist", reader)
                1 -> product = productAdapter.fromJson(reader)
                   ?: throw Util.unexpectedNull("product", "goods", reader)
                2 -> payMethods = payMethodsAdapter.fromJson(reader)
                   ?: throw Util.unexpectedNull("payMethods", "pay_methods", reader)
                3 -> payOrderInfo = payOrderInfoAdapter.fromJson(reader)
                   ?: throw Util.unexpectedNull("payOrderInfo", "pay_order", reader)
                4 -> account = accountAdapter.fromJson(reader)
                   ?: throw Util.unexpectedNull("account", "account", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in constructor argument order, so an object lacking both goods
        // and account reports only goods.
        return OrderPreviewResponse(
            seller = seller ?: throw Util.missingProperty("seller", "artist", reader),
            product = product ?: throw Util.missingProperty("product", "goods", reader),
            payMethods = payMethods ?: throw Util.missingProperty("payMethods", "pay_methods",
                reader),
            payOrderInfo = payOrderInfo ?: throw Util.missingProperty("payOrderInfo", "pay_order",
                reader),
            account = account ?: throw Util.missingProperty("account", "account", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OrderPreviewResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The nested adapters run in key order, so the output lists artist, goods, pay_methods,
        // pay_order and account in that sequence.
        writer.beginObject()
        writer.name("artist")
        sellerAdapter.toJson(writer, value_.seller)
        writer.name("goods")
        productAdapter.toJson(writer, value_.product)
        writer.name("pay_methods")
        payMethodsAdapter.toJson(writer, value_.payMethods)
        writer.name("pay_order")
        payOrderInfoAdapter.toJson(writer, value_.payOrderInfo)
        writer.name("account")
        accountAdapter.toJson(writer, value_.account)
        writer.endObject()
    }
}
