/*
 * Holds an optional list of product areas and an optional querystring value, both read from JSON.
 */
package com.netease.huajia.home_products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductAreaPayloads(
    @Json(name = "areas") val areas: List<ProductArea>?,
    @Json(name = "querystring") val nextQuery: String?
)
