/*
 * Models the result of a refund-price calculation. The outer object holds one required nested
 * object under the JSON key "abort", which carries amounts in cents as Long, fee rates as nullable
 * strings, and an optional coupon amount and tip text.
 */
package com.netease.huajia.product_order_detail.net

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalculateRefundPricePayload(
    @Json(name = "abort") val refundPrice: RefundPrice,
) {
    @JsonClass(generateAdapter = true)
    data class RefundPrice(
        @Json(name = "result_price") val resultPriceCents: Long,
        @Json(name = "refund_pay_price") val refundPayPriceCents: Long,
        @Json(name = "real_result_price") val incomeCents: Long,
        @Json(name = "artist_pay_rate") val sellerServiceFeePercent: String?,
        @Json(name = "refund_artist_service_fee") val sellerRefundServiceFeeCents: Long,
        @Json(name = "wanted_artist_service_fee") val sellerServiceFeeCents: Long,
        @Json(name = "pay_rate") val buyerServiceFeePercent: String?,
        @Json(name = "refund_service_fee") val buyerRefundServiceFeeCents: Long,
        @Json(name = "release_coupon_money") val releaseCouponPriceCents: Long?,
        @Json(name = "coupon_order_tips") val forbiddenNegotiationTip: String?,
    )
}
