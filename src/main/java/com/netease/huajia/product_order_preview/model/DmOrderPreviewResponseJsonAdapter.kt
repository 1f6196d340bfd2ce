/*
 * Converts the top-level order-preview JSON object to and from DmOrderPreviewResponse with Moshi.
 * Each field has its own delegate adapter, so goods is parsed by DmGoodsForOrderJsonAdapter
 * through Moshi and the other nested types by their own adapters. fromJson collects the values in
 * any order, rejects explicit nulls for the seven required fields as soon as they are read, and
 * after the object closes rejects any required field that never appeared. extras is the only
 * optional field. toJson writes the eight keys in a fixed order.
 */
package com.netease.huajia.product_order_preview.model

import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.UserForOrder
import com.netease.huajia.pay_api.model.PayPriceDM
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class DmOrderPreviewResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DmOrderPreviewResponse>() {
    /**
     * Each name's position is the index that selectName returns and that the when branches in
     * fromJson match on, so reordering this list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("goods", "artist", "pay_methods",
            "pay_order", "agreements", "account", "pay_price_list", "extras")

    private val dmGoodsForOrderAdapter: JsonAdapter<DmGoodsForOrder> =
            moshi.adapter(DmGoodsForOrder::class.java, emptySet(), "goods")

    private val userForOrderAdapter: JsonAdapter<UserForOrder> =
            moshi.adapter(UserForOrder::class.java, emptySet(), "artist")

    /**
     * The List types are built with Types.newParameterizedType so that Moshi resolves an adapter
     * for the element type, not just for a raw List.
     */
    private val listOfPayMethodAdapter: JsonAdapter<List<PayMethod>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PayMethod::class.java),
            emptySet(), "payMethods")

    private val payOrderInfoAdapter: JsonAdapter<PayOrderInfo> =
            moshi.adapter(PayOrderInfo::class.java, emptySet(), "payOrder")

    private val listOfDmAgreementAdapter: JsonAdapter<List<DmAgreement>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, DmAgreement::class.java),
            emptySet(), "agreements")

    private val dmAccountForOrderAdapter: JsonAdapter<DmAccountForOrder> =
            moshi.adapter(DmAccountForOrder::class.java, emptySet(), "account")

    private val listOfPayPriceDMAdapter: JsonAdapter<List<PayPriceDM>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PayPriceDM::class.java),
            emptySet(), "payPriceList")

    /**
     * Only extras is typed nullable, matching the one optional property in the data class.
     */
    private val dmExtrasAdapter: JsonAdapter<DmExtras?> = moshi.adapter(DmExtras::class.java,
            emptySet(), "extras")

    /**
     * 44 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 22 for the
     * class name and 1 for ")".
     */
    public override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("DmOrderPreviewResponse").append(')')
    }

    public override fun fromJson(reader: JsonReader): DmOrderPreviewResponse {
        // All locals start as null so that a key that never appears can be told apart after the
        // loop; if a key appears twice, the later value replaces the earlier one.
        var goods: DmGoodsForOrder? = null
        var artist: UserForOrder? = null
        var payMethods: List<PayMethod>? = null
        var payOrder: PayOrderInfo? = null
        var agreements: List<DmAgreement>? = null
        var account: DmAccountForOrder? = null
        var payPriceList: List<PayPriceDM>? = null
        var extras: DmExtras? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For example, "goods": null fails here with unexpectedNull, while an object with
                // no goods key at all fails only at the missingProperty check after endObject.
                0 -> {
                    goods = dmGoodsForOrderAdapter.fromJson(reader)
                    if (goods == null) {
                        throw Util.unexpectedNull("goods", "goods", reader)
                    }
                }
                1 -> {
                    artist = userForOrderAdapter.fromJson(reader)
                    if (artist == null) {
                        throw Util.unexpectedNull("artist", "artist", reader)
                    }
                }
                2 -> {
                    payMethods = listOfPayMethodAdapter.fromJson(reader)
                    if (payMethods == null) {
                        throw Util.unexpectedNull("payMethods", "pay_methods",
                                reader)
                    }
                }
                3 -> {
                    payOrder = payOrderInfoAdapter.fromJson(reader)
                    if (payOrder == null) {
                        throw Util.unexpectedNull("payOrder", "pay_order", reader)
                    }
                }
                4 -> {
                    agreements = listOfDmAgreementAdapter.fromJson(reader)
                    if (agreements == null) {
                        throw Util.unexpectedNull("agreements", "agreements",
                                reader)
                    }
                }
                5 -> {
                    account = dmAccountForOrderAdapter.fromJson(reader)
                    if (account == null) {
                        throw Util.unexpectedNull("account", "account", reader)
                    }
                }
                6 -> {
                    payPriceList = listOfPayPriceDMAdapter.fromJson(reader)
                    if (payPriceList == null) {
                        throw Util.unexpectedNull("payPriceList", "pay_price_list",
                                reader)
                    }
                }
                // A JSON null or a missing key both leave extras as null, and neither is an error.
                7 -> {
                    extras = dmExtrasAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped, name and value, so new server fields do not break
                    // parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in declaration order, so when several are missing the error
        // names the first of them: goods, then artist, and so on.
        return DmOrderPreviewResponse(
            goods = goods ?: throw Util.missingProperty("goods", "goods", reader),
            artist = artist ?: throw Util.missingProperty("artist", "artist", reader),
            payMethods = payMethods ?: throw Util.missingProperty("payMethods", "pay_methods",
                    reader),
            payOrder = payOrder ?: throw Util.missingProperty("payOrder", "pay_order", reader),
            agreements = agreements ?: throw Util.missingProperty("agreements", "agreements", reader),
            account = account ?: throw Util.missingProperty("account", "account", reader),
            payPriceList = payPriceList ?: throw Util.missingProperty("payPriceList",
                    "pay_price_list", reader),
            extras = extras,
        )
    }

    /**
     * Writes keys under their JSON names rather than their property names (for example, payMethods
     * as pay_methods); a null extras is passed to its adapter like any other value.
     */
    public override fun toJson(writer: JsonWriter, value_: DmOrderPreviewResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods")
        dmGoodsForOrderAdapter.toJson(writer, value_.goods)
        writer.name("artist")
        userForOrderAdapter.toJson(writer, value_.artist)
        writer.name("pay_methods")
        listOfPayMethodAdapter.toJson(writer, value_.payMethods)
        writer.name("pay_order")
        payOrderInfoAdapter.toJson(writer, value_.payOrder)
        writer.name("agreements")
        listOfDmAgreementAdapter.toJson(writer, value_.agreements)
        writer.name("account")
        dmAccountForOrderAdapter.toJson(writer, value_.account)
        writer.name("pay_price_list")
        listOfPayPriceDMAdapter.toJson(writer, value_.payPriceList)
        writer.name("extras")
        dmExtrasAdapter.toJson(writer, value_.extras)
        writer.endObject()
    }
}
