/*
 * Model for one listing zone, holding its JSON "id" string.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductZonesForListing(
    @Json(name = "id") val id: String
)
