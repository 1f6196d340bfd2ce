/*
 * Models an order as read from JSON: its status and progress through totalStep steps, optional
 * review, abort and step details, whether it is the last order, its price and its payment method.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.pay3.PayChannel
import com.netease.huajia.core.model.pay.PayMethod

@JsonClass(generateAdapter = true)
data class OrderInfo (
    @Json(name = "id") val id:String,
    @Json(name = "status") val status:Int,
    @Json(name = "current_step") val currentStep:Int,
    @Json(name = "total_step") val totalStep:Int,
    @Json(name = "review") val reviewInfo : ReviewInfo?,
    @Json(name = "abort") val abortInfo: AbortInfo?,
    @Json(name = "steps") val steps: List<Step>?,
    @Json(name = "is_last_order") val isLast: Boolean,
    @Json(name = "result_price") val salaryCny :Double,//订单金额(元/人民币)
    @Json(name = "pay_method") val payMethod: PayMethod?,//支付渠道
){
    /**
     * Set once at construction and null when payMethod is null; as a body property, it is left out
     * of the data class's equals, hashCode, copy and toString.
     */
    private val payMethodCode:PayChannel? = payMethod?.methodType

}
