/*
 * Holds the zone tags read from the required "labels" array of a JSON object, decoded by Moshi.
 */
package com.netease.huajia.home_products.model

import com.netease.huajia.products.model.ProductZoneTag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductFilterLabels(
    @Json(name = "labels") val labels: List<ProductZoneTag>,
)
