/*
 * Models one product decoded from JSON: id, name and cover image must be present, while category,
 * its description, price, stock and the sold, view, share, follow and desire counts may be null.
 */
package com.netease.huajia.artworks.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LinkableProduct(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "category") val category: ProductType?,
    @Json(name = "category_desc") val categoryDesc: String?,
    @Json(name = "price") val priceCents: Long?,
    @Json(name = "stock") val stock: Int?,
    @Json(name = "cover_image") val coverImage: Media,
    @Json(name = "sold_count") val soldCount: Int?,
    @Json(name = "view_count") val viewCount: Int?,
    @Json(name = "share_count") val shareCount: Int?,
    @Json(name = "follow_count") val followCount: Int?,
    @Json(name = "desire_count") val desiredCount: Int?,
) : Identifiable {
    /**
     * Returns id as is, so the paging key equals the product id.
     */
    override val pagingItemId: String
        get() = id
}
