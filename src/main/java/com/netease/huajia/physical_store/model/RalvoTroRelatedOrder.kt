/*
 * Holds one order row decoded from JSON, with each JSON key set by its Json annotation; statusDesc
 * and coverImage are the only properties allowed to be null.
 */
package com.netease.huajia.physical_store.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.GoodsSku
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Decoded by RalvoTroRelatedOrderJsonAdapter; every non-null property must be present and
 * non-null in the JSON, or decoding throws.
 */
@JsonClass(generateAdapter = true)
data class RalvoTroRelatedOrder(
    @Json(name = "id") val id: String,
    @Json(name = "order_status_desc") val statusDesc: String?,
    @Json(name = "goods_sku") val goodsSku: GoodsSku,
    @Json(name = "count") val count: Int,
    @Json(name = "total_price") val totalPriceCents: Long,
    @Json(name = "cover_image") val coverImage: Media?,
    @Json(name = "buyer") val buyer: BasicUser,
    @Json(name = "product_name") val name: String,
) : Identifiable {
    /**
     * Paging identity is the order id, so two rows with the same id count as the same item.
     */
    override val pagingItemId: String get() = id

    companion object
}
