/*
 * Holds one price-list entry from a search result, with minimum and maximum prices in cents, an
 * optional cover and image list, and the required artist. Moshi maps each property from the
 * snake_case key named in its annotation.
 */
package com.netease.huajia.search.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PriceListForSearch(
    @Json(name = "id") val id: String,
    @Json(name = "min_price") val minPriceCents: Long,
    @Json(name = "max_price") val maxPriceCents: Long,
    @Json(name = "title") val title: String,
    @Json(name = "cover_image") val coverImage: Media?,
    @Json(name = "artist") val artist: BasicUser,
    @Json(name = "images") val images: List<Media>?
):Identifiable{
    /**
     * The paging key is the id itself, unchanged.
     */
    override val pagingItemId: String
        get() = id
}
