/*
 * Models a JSON response holding a required "coupon_list" array and an optional "extras" object.
 * CouponsPayloadJsonAdapter performs the conversion.
 */
package com.netease.huajia.product_order_preview.model

import com.netease.huajia.coupon.model.Coupon
import com.netease.huajia.coupon.model.PriceCouponExtras
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CouponsPayload(
    @Json(name = "coupon_list")
    val coupons: List<Coupon>,
    @Json(name = "extras")
    val extra: PriceCouponExtras?
)
