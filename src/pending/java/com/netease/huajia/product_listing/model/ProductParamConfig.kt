/*
 * Holds eight configuration values read from one JSON object. Four are ProductParam lists, three
 * are ProductTagForSelect values from "zones", "styles" and "techniques", and one is a category
 * tag list from "types". None of the eight is nullable, so the adapter in this package rejects any
 * missing key or null value.
 */
package com.netease.huajia.product_listing.model

import com.netease.huajia.products.model.ProductCategoryTagForSelect
import com.netease.huajia.products.model.ProductTagForSelect
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductParamConfig(
    @Json(name = "file_format") val fileFormat: List<ProductParam>,
    @Json(name = "color_mode") val colorMode: List<ProductParam>,
    @Json(name = "dimension") val dimension: List<ProductParam>,
    @Json(name = "artwork_authority_scope") val artworkAuthorizationScope: List<ProductParam>,
    @Json(name = "zones") val zones: ProductTagForSelect,
    @Json(name = "types") val categoryTags: List<ProductCategoryTagForSelect>,
    @Json(name = "styles") val styleTags: ProductTagForSelect,
    @Json(name = "techniques") val paintingModeTags: ProductTagForSelect,
)
