/*
 * Holds the pre-payment preview, filled from JSON through the @Json keys rather than the Kotlin
 * names. The outer class groups the payer account, the usable payment methods, the amount
 * breakdown and optional fee labels. The nested PayAmountInfo carries the figures and a deadline
 * in epoch seconds, and its single method turns that deadline into a countdown against the device
 * clock.
 */
package com.netease.huajia.order_donate_base.model

import app.order.file.PayType
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// 打赏订单 待支付页面预览信息
@JsonClass(generateAdapter = true)
class ElbeTroPayPreviewInfo(

    // 用户账户信息
    @Json(name = "account")
    val payAccount: PayAccountForOrder,

    // 可用的支付方式列表
    @Json(name = "pay_methods")
    val payMethods: List<PayMethod>,

    // 支付金额信息
    @Json(name = "pay_order")
    val payAmountInfo: PayAmountInfo,

    // 特权名称
    @Json(name = "privilege_name")
    val privilegeName: String?,

    // 大额订单服务费标签及说明
    @Json(name = "fee_tag")
    val bigAmountServiceFeeDesc: String?,
    @Json(name = "fee_tag_desc")
    val bigAmountServiceFeeTip: String?,
) {
    /**
     * Amount fields ending in Cents are whole Long values. The two percent fields are display
     * strings that nothing here parses.
     */
    @JsonClass(generateAdapter = true)
    data class PayAmountInfo(
        @Json(name = "id")
        val id: String?,

        // 该订单的价格
        @Json(name = "money")
        val payPriceCents: Long,

        // 买家承担的服务费
        @Json(name = "service_fee")
        val buyerServiceFeeCents: Long,
        // 买家承担的服务费的 百分比展示
        @Json(name = "pay_rate")
        val buyerServiceFeePercent: String,

        // 买家实际须支付的总金额
        @Json(name = "result_price")
        val resultPriceCents: Long,

        // 卖家承担的服务费
        @Json(name = "artist_service_fee")
        val sellerServiceFeeCents: Long,
        // 卖家承担的服务费的 百分比展示
        @Json(name = "artist_pay_rate")
        val sellerServiceFeePercent: String,

        // 服务费承担方式
        @Json(name = "service_fee_option")
        val serviceFeeType: PayType?,

        // 付款截止时间，精确到秒
        @Json(name = "expired_time")
        val payDeadlineTsSecs: Long,

        // 大额优惠前的服务费
        @Json(name = "original_service_fee")
        val serviceFeeBeforeBigAmountDiscountCents: Long?
    ) {

        // 剩余的支付时间（毫秒）
        fun getRemainingPayMillis(): Long {
            // Seconds are scaled to milliseconds before the current time is subtracted; e.g.
            // deadline 1_000 s at clock 999_400 ms gives 600 ms. The result is not clamped, so it
            // turns negative once the deadline has passed.
            return payDeadlineTsSecs * 1000 - System.currentTimeMillis()
        }
    }
}
