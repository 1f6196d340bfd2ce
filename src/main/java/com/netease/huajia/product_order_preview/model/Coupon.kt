/*
 * Carries one coupon decoded from JSON. Each Json annotation ties a property to its wire key, so
 * money and expire_time fill renamed properties. Only remark may be null.
 */
package com.netease.huajia.product_order_preview.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Coupon(
    @Json(name = "available") val available: Boolean,
    /**
     * Coupon ID
     */
    @Json(name = "id") val id: String,
    /**
     * Coupon money
     */
    @Json(name = "money") val couponPriceCents: Long,
    /**
     * Expiry timestamp (seconds)
     */
    @Json(name = "expire_time") val expireTsSeconds: Long,
    @Json(name = "icon") val iconUrl: String,
    /**
     * Coupon name
     */
    @Json(name = "name") val name: String,
    @Json(name = "remark") val remark: String?,
)
