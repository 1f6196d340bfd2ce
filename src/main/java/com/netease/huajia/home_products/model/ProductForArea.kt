/*
 * Models one product card: a required id and cover image, plus a price in cents and a category
 * that may each be null or absent.
 */
package com.netease.huajia.home_products.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductForArea(
    @Json(name = "id")
    val productId: String,
    @Json(name = "cover_image")
    val coverImage: Media,
    @Json(name = "price")
    val priceCents: Long?,
    @Json(name = "category")
    val productType: ProductType?
) {
    /**
     * The empty companion lets extension members be declared on ProductForArea itself.
     */
    companion object
}
