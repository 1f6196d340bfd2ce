/*
 * Holds a list of packages and the total_shipping_fee value, stored as a Long.
 */
package com.netease.huajia.physical_orders.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PackageInfo(
    @Json(name = "package_list")
    val packageList: List<PackageItem>,
    @Json(name = "total_shipping_fee")
    val totalShippingFeeCents: Long,
)
