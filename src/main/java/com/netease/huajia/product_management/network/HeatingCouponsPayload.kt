/*
 * Models a JSON object holding a required coupon list under ticket_list and an optional extras
 * block. Extras carries nullable instructions, a default expose count, intro rows and a store URL,
 * plus canExchange, which falls back to false when its key is absent.
 */
package com.netease.huajia.product_management.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.coupon.model.Coupon
import com.netease.huajia.coupon.model.CouponUseInstruction
import com.netease.huajia.coupon.model.HeatingCouponIntro

@JsonClass(generateAdapter = true)
data class HeatingCouponsPayload(
    @Json(name = "ticket_list")
    val coupons: List<Coupon>,
    @Json(name = "extras")
    val extra: Extras?,
) {
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "instructions")
        val couponUseInstruction: CouponUseInstruction?,
        @Json(name = "default_expect_expose")
        val defaultExpectedExposeCount: Long?,
        @Json(name = "default_description_rows")
        val defaultHeatingIntros: List<HeatingCouponIntro>?,
        @Json(name = "credits_store_h5_url")
        val creditsStoreUrl: String?,
        @Json(name = "can_exchange") val canExchange: Boolean = false,
    )
}
