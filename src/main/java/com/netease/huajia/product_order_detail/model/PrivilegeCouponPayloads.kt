/*
 * Pairs an optional list of privilege coupons with optional price extras, read from the JSON keys
 * privilege_list and extras.
 */
package com.netease.huajia.product_order_detail.model

import com.netease.huajia.coupon.model.Coupon
import com.netease.huajia.coupon.model.PriceCouponExtras
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrivilegeCouponPayloads(
  @Json(name = "privilege_list") val privilegeCoupons: List<Coupon>?,
  @Json(name = "extras") val extra: PriceCouponExtras?
)
