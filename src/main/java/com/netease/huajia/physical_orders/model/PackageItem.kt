/*
 * Holds one package of a physical order, with Json annotations mapping snake_case keys and a
 * generated adapter doing the conversion.
 */
package com.netease.huajia.physical_orders.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PackageItem(
    @Json(name = "package_name") val packageName: String?,
    @Json(name = "dispatch_place_name") val packageFrom: String?,
    @Json(name = "shipping_fee") val shippingFeeCents: Long,
    @Json(name = "order_items") val orderItems: List<SyroTorGoods>? = null,
)
