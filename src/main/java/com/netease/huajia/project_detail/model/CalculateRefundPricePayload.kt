package com.netease.huajia.project_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 退款总金额
 *
 * @property refundPrice 退款金额
 */
@JsonClass(generateAdapter = true)
data class CalculateRefundPricePayload(
    @Json(name = "abort")
    val refundPrice: RefundPrice,
) {
    /**
     * 退款金额
     *
     * @property resultPriceCents 询单初始金额
     * @property refundPayPriceCents 已支付金额
     * @property incomeCents 画师实际收入
     * @property sellerServiceFeePercent 画师服务费比率
     * @property sellerRefundServiceFeeCents 画师收取服务费
     * @property sellerServiceFeeCents 画师应收服务费
     * @property buyerServiceFeePercent 买家服务费比率
     * @property buyerRefundServiceFeeCents 买家服务费
     */
    @JsonClass(generateAdapter = true)
    data class RefundPrice(
        @Json(name = "result_price")
        val resultPriceCents: Long,
        @Json(name = "refund_pay_price")
        val refundPayPriceCents: Long,
        @Json(name = "real_result_price")
        val incomeCents: Long,
        @Json(name = "artist_pay_rate")
        val sellerServiceFeePercent: String?,
        @Json(name = "refund_artist_service_fee")
        val sellerRefundServiceFeeCents: Long?,
        @Json(name = "wanted_artist_service_fee")
        val sellerServiceFeeCents: Long?,
        @Json(name = "pay_rate")
        val buyerServiceFeePercent: String,
        @Json(name = "refund_service_fee")
        val buyerRefundServiceFeeCents: Long,
    )
}
