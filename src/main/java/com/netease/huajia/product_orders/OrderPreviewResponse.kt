/*
 * Bundles what an order preview needs, namely the seller under key artist, the product under
 * goods, the pay methods, the pending pay order and the paying account, as one Parcelable response
 * read from JSON.
 */
package com.netease.huajia.product_orders

import android.os.Parcelable
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.UserForOrder
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * All five properties are non-nullable, so the JSON must supply each key with a non-null value.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class OrderPreviewResponse(
    @param:Json(name = "artist")
    @property:Json(name = "artist")
    val seller: UserForOrder,
    @param:Json(name = "goods")
    @property:Json(name = "goods")
    val product: ProductForOrder,
    @param:Json(name = "pay_methods")
    @property:Json(name = "pay_methods")
    val payMethods: List<PayMethod>,
    @param:Json(name = "pay_order")
    @property:Json(name = "pay_order")
    val payOrderInfo: WaitPayOrderInfo,
    @param:Json(name = "account")
    @property:Json(name = "account")
    val account: PayAccountForOrder,
) : Parcelable
