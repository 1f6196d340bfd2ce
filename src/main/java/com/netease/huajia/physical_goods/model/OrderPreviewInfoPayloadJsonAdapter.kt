/*
 * Converts an order preview between a flat seven-key JSON object and OrderPreviewInfoPayload. Each
 * key is handled by a delegate adapter that the given Moshi supplies at construction. fromJson
 * gathers the values into locals while it scans keys in any order, and it builds the payload only
 * once the object has closed. toJson writes the keys back in a fixed order.
 */
package com.netease.huajia.physical_goods.model

import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.physical_base.model.ShippingAddress
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderPreviewInfoPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderPreviewInfoPayload>() {
    /**
     * The position of each key in this list is the index that selectName returns, and the when
     * branches in fromJson rely on that order. Adding or reordering a key means renumbering those
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("address_info", "pay_methods",
        "account", "shipping_fee", "packets", "agreements", "extras")

    private val shippingAddressAdapter: JsonAdapter<ShippingAddress?> =
        moshi.adapter<ShippingAddress?>(ShippingAddress::class.java, emptySet(), "shippingAddress")

    private val payMethodsAdapter: JsonAdapter<List<PayMethod>> =
        moshi.adapter<List<PayMethod>>(Types.newParameterizedType(List::class.java, PayMethod::class.java), emptySet(), "payMethods")

    private val payAccountAdapter: JsonAdapter<PayAccountForOrder?> =
        moshi.adapter<PayAccountForOrder?>(PayAccountForOrder::class.java, emptySet(), "payAccount")

    private val shippingFeeAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(Long::class.java, emptySet(), "shippingFeeCents")

    private val packageItemInfosAdapter: JsonAdapter<List<OrderPreviewInfoPayload.PackageInfo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OrderPreviewInfoPayload.PackageInfo::class.java), emptySet(), "packageItemInfos")

    private val agreementsAdapter: JsonAdapter<List<OrderPreviewInfoPayload.Agreement>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OrderPreviewInfoPayload.Agreement::class.java), emptySet(), "agreements")

    private val extrasAdapter: JsonAdapter<OrderPreviewInfoPayload.Extras?> =
        moshi.adapter(OrderPreviewInfoPayload.Extras::class.java, emptySet(), "extras")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("OrderPreviewInfoPayload").append(')')
    }

    /**
     * Keys may arrive in any order. A repeated key overwrites the earlier value, because each
     * branch just reassigns its local. Example: {"pay_methods":[],"shipping_fee":500} yields an
     * empty method list, a shippingFeeCents of 500 and null for all five other properties.
     */
    override fun fromJson(reader: JsonReader): OrderPreviewInfoPayload {
        var shippingAddress: ShippingAddress? = null
        var payMethods: List<PayMethod>? = null
        var payAccount: PayAccountForOrder? = null
        var shippingFeeCents: Long? = null
        var packageItemInfos: List<OrderPreviewInfoPayload.PackageInfo>? = null
        var agreements: List<OrderPreviewInfoPayload.Agreement>? = null
        var extras: OrderPreviewInfoPayload.Extras? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are dropped together with their whole value, nested objects
                    // included, so the loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    shippingAddress = this.shippingAddressAdapter.fromJson(reader)
                }
                1 -> {
                    // An explicit JSON null for pay_methods fails at once with unexpectedNull. A
                    // pay_methods key that is absent is a separate case, and it is caught only
                    // after the object ends.
                    payMethods = this.payMethodsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payMethods", "pay_methods", reader)
                }
                2 -> {
                    payAccount = this.payAccountAdapter.fromJson(reader)
                }
                3 -> {
                    shippingFeeCents = this.shippingFeeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shippingFeeCents", "shipping_fee", reader)
                }
                4 -> {
                    packageItemInfos = this.packageItemInfosAdapter.fromJson(reader)
                }
                5 -> {
                    agreements = this.agreementsAdapter.fromJson(reader)
                }
                6 -> {
                    extras = this.extrasAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Required properties are checked here, after endObject. A missing pay_methods or
        // shipping_fee is therefore reported through missingProperty only once the whole object
        // has been consumed. The other five properties stay null when their keys are absent.
        return OrderPreviewInfoPayload(
            shippingAddress = shippingAddress,
            payMethods = payMethods ?: throw Util.missingProperty("payMethods", "pay_methods", reader),
            payAccount = payAccount,
            shippingFeeCents = shippingFeeCents ?: throw Util.missingProperty("shippingFeeCents", "shipping_fee", reader),
            packageItemInfos = packageItemInfos,
            agreements = agreements,
            extras = extras
        )
    }

    override fun toJson(writer: JsonWriter, value_: OrderPreviewInfoPayload?) {
        // This adapter cannot write a null payload itself. Callers that need to write nulls must
        // wrap it with nullSafe, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven keys are written on every call, in the same order as options, even when a
        // value is null. How a null value appears in the output is left to the delegate adapter
        // and the writer.
        writer.beginObject()
        writer.name("address_info")
        this.shippingAddressAdapter.toJson(writer, value_.shippingAddress)
        writer.name("pay_methods")
        this.payMethodsAdapter.toJson(writer, value_.payMethods)
        writer.name("account")
        this.payAccountAdapter.toJson(writer, value_.payAccount)
        writer.name("shipping_fee")
        this.shippingFeeAdapter.toJson(writer, value_.shippingFeeCents)
        writer.name("packets")
        this.packageItemInfosAdapter.toJson(writer, value_.packageItemInfos)
        writer.name("agreements")
        this.agreementsAdapter.toJson(writer, value_.agreements)
        writer.name("extras")
        this.extrasAdapter.toJson(writer, value_.extras)
        writer.endObject()
    }
}
