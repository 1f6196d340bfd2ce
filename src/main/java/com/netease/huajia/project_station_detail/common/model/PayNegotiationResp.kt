/*
 * Describes a negotiation payment response in which the bill, the chosen and available pay
 * methods, and the pay account are required, while extra may be null or absent.
 */
package com.netease.huajia.project_station_detail.common.model

import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.PayAccountForOrder
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PayNegotiationResp(
    @Json(name = "pay_order") val bill: NegotiationPayBill,
    @Json(name = "pay_method") val payMethod: PayMethod,
    @Json(name = "extra") val extra: String?,
    @Json(name = "pay_methods") val payMethods: List<PayMethod>,
    @Json(name = "account") val payAccount: PayAccountForOrder

)
