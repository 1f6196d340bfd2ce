/*
 * Wraps the list of area-scope options found under goods_create; the list itself may be null or
 * absent.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductListingAreaScopePayload(
    @Json(name = "goods_create")
    val scopeOptions: List<ProductListingAreaScopeOption>?
)
