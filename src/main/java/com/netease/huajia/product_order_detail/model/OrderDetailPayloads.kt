/*
 * Holds the decoded order detail response that Moshi builds from JSON, with each property bound to
 * a snake_case key through @Json. Only order, extras and current_step are non-null, so a payload
 * missing any of them cannot be decoded. Every other section, from the payment lists to inquiry,
 * offer and agreements, may be absent or null.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.order_abort_base.model.AcceptedStageForOrderDetail
import com.netease.huajia.order_donate_base.model.ElbeTro
import com.netease.huajia.pay_api.model.PayPriceDM
import com.netease.huajia.product_order_preview.model.DmAgreement
import com.netease.huajia.product_order_preview.model.PayOrderInfo

@JsonClass(generateAdapter = true)
data class OrderDetailPayloads(
    @Json(name = "order")
    val order: OrderDetail,
    @Json(name = "pay_methods")
    val payMethods: List<PayMethod>?,
    @Json(name = "pay_order")
    val payOrderInfo: PayOrderInfo?,
    @Json(name = "extras")
    val extras: OrderDetailExtras,
    @Json(name = "order_abort")
    val orderAbortInfo: OrderAbortForOrderDetail?,
    @Json(name = "accepted_step")
    val acceptedStage: AcceptedStageForOrderDetail?,
    @Json(name = "account")
    val payAccount: PayAccountForOrder?,
    @Json(name = "current_step")
    val currentDeliveryStage: OrderDeliveryStage,
    @Json(name = "order_deadline")
    val orderDeadline: OrderDeadline?,
    @Json(name = "order_donate")
    val elbeTro: ElbeTro?,
    @Json(name = "inquiry")
    val inquiry: Inquiry?,
    @Json(name = "offer")
    val offer: Offer?,
    @Json(name = "pay_price_list")
    val payPriceListDM: List<PayPriceDM>?,
    @Json(name = "agreements")
    val agreementsDM: List<DmAgreement>?
)
