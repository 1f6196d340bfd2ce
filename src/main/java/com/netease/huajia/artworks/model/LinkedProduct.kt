/*
 * Holds one product record bound to JSON keys: only id and name are non-null, and every other
 * field may be null.
 */
package com.netease.huajia.artworks.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.product.model.ProductStatus

@JsonClass(generateAdapter = true)
data class LinkedProduct(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "category")
    val category: ProductType?,
    @Json(name = "category_desc")
    val categoryDesc: String?,
    @Json(name = "price")
    val priceCents: Long?,
    @Json(name = "stock")
    val stock: Int?,
    @Json(name = "cover_image")
    val coverImage: Media?,
    @Json(name = "publish_status")
    val publishedStatus: ProductStatus?,
    @Json(name = "sold_count")
    val soldCount: Int?,
    @Json(name = "status_desc")
    val statusDesc: String?
)
