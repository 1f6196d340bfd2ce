/*
 * Describes one area of products by its icon, name, filter query, type and position, with an
 * optional product list, each mapped from the JSON key in its annotation.
 */
package com.netease.huajia.home_products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.core.model.storezone.ProductZoneFilterData
import com.netease.huajia.route.HomeProductsRouter

@JsonClass(generateAdapter = true)
data class ProductArea(
    @Json(name = "icon") val titleIcon: String,
    @Json(name = "name") val name: String,
    @Json(name = "query") val query: ProductZoneFilterData,
    @Json(name = "goods_list") val products: List<ProductForArea>?,
    @Json(name = "type") val type: HomeProductsRouter.ProductAreaType,
    @Json(name = "position") val position: Int
)
