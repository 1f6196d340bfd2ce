/*
 * Holds a price breakdown read from JSON, with amounts in cents as Long so no fraction of a cent
 * arises; each @Json gives the differing JSON key, five amounts are required, and the fee option,
 * pre-discount fee and both fee tag texts may be absent.
 */
package com.netease.huajia.order_donate.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.order.file.PayType

@JsonClass(generateAdapter = true)
data class PriceCalculateInfo(
    @Json(name = "artist_service_fee")
    val sellerServiceFeeCents: Long,
    @Json(name = "service_fee")
    val buyerServiceFeeCents: Long,
    @Json(name = "real_result_price")
    val sellerSalaryCentsWithoutFee: Long,
    @Json(name = "result_price")
    val sellerSalaryCentsWithFee: Long,
    @Json(name = "pay_price")
    val buyerPayCents: Long,
    @Json(name = "service_fee_option")
    val serviceFeeType: PayType?,
    @Json(name = "original_service_fee")
    val serviceFeeBeforeBigAmountDiscountCents: Long?,
    @Json(name = "fee_tag")
    val bigAmountServiceFeeDesc: String?,
    @Json(name = "fee_tag_desc")
    val bigAmountServiceFeeTip: String?
)
