/*
 * Pairs a selection limit read from "max_count" with the zone tags in "labels", both required when
 * Moshi decodes it.
 */
package com.netease.huajia.product_listing.model

import com.netease.huajia.products.model.ProductZoneTag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductZonesConfig(
    @Json(name = "max_count") val maxSelectedCount: Int,
    @Json(name = "labels") val labels: List<ProductZoneTag>,
)
