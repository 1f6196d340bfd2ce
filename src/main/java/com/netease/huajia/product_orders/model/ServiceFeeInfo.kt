/*
 * Holds an order's fee and price figures as read from JSON. Its Kotlin names differ from the
 * snake_case keys that each @Json annotation maps. Rates are kept as text and amounts as Long.
 * Every field is nullable, so a missing or null key leaves that field null instead of failing.
 */
package com.netease.huajia.product_orders.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.order.file.PayType

/**
 * With generateAdapter = true, Moshi looks for a ServiceFeeInfoJsonAdapter class in this package.
 */
@JsonClass(generateAdapter = true)
data class ServiceFeeInfo(
    @Json(name = "artist_pay_rate") val sellerServiceFeePercent: String?,
    @Json(name = "artist_service_fee") val sellerServiceFeeCents: Long?,
    @Json(name = "real_result_price") val sellerActualSalaryCents: Long?,
    @Json(name = "pay_price") val buyerPayCents: Long?,
    @Json(name = "service_fee_option") val serviceFeeType: PayType?,
    @Json(name = "release_coupon_text") val releaseCouponDescText: String?,
    @Json(name = "coupon_order_tips") val forbiddenNegotiationTip: String?,
    @Json(name = "original_service_fee") val serviceFeeBeforeBigAmountDiscountCents: Long?,
    @Json(name = "fee_tag") val bigAmountServiceFeeDesc: String?,
    @Json(name = "fee_tag_desc") val bigAmountServiceFeeTip: String?,
    @Json(name = "deposit_rate") val auctionDepositPercentValue: String?,
    @Json(name = "deposit") val auctionDepositCents: Long?,
    @Json(name = "price") val productPriceCents: Long?,
)
