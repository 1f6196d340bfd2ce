/*
 * Holds one closet entry from a list response, with every field required, and exposes its id as
 * the paging item id.
 */
package com.netease.huajia.closet_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.media_manager.model.Media

/**
 * Moshi decodes this through ClosetItemForListJsonAdapter; since no property has a default, every
 * JSON key must be present.
 */
@JsonClass(generateAdapter = true)
data class ClosetItemForList(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "total_price") val totalPriceCents: Long,
    @Json(name = "total_count") val goodsCount: Int,
    @Json(name = "is_total_price_shown") val showTotalPrice: Boolean,
    @Json(name = "item_cover_images") val coverImages: List<Media>
): Identifiable {
    override val pagingItemId: String
        get() = id

    companion object {
        const val maxCoverImages = 8
    }
}
