/*
 * Holds a negotiation result payload read from the JSON keys "price_id", "msg", "status", "type"
 * and "store_order". negotiationId and productOrderForMsg are required and non-null, while status
 * and negotiationType may be null.
 */
package com.netease.huajia.ui.chat.custommsg.model

import chattypes.NegotiationType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import pricing.NegotiationStatus

@JsonClass(generateAdapter = true)
data class ProductPriceNegotiationResultMsgData(
    @Json(name = "price_id")
    val negotiationId: String,
    @Json(name = "msg")
    val msg: String?, // 报价结果信息
    @Json(name = "status")
    val status: NegotiationStatus?, // 报价结果
    @Json(name = "type")
    val negotiationType: NegotiationType?,
    @Json(name = "store_order")
    val productOrderForMsg: ProductOrderForMsg, // 报价后的订单情况
) : BaseCustomMessage()
