/*
 * Describes one goods_list entry read from JSON, holding its id, name, cover Media, price,
 * BasicUser, an optional subscription_count and optional auction state, and exposes its id as the
 * Identifiable paging id.
 */
package com.netease.huajia.my_auction.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductAuctioningStateInfo

@JsonClass(generateAdapter = true)
data class SubscribedAuctionProduct(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "cover_image") val coverImage: Media,
    @Json(name = "price") val priceCents: Long,
    @Json(name = "user") val user: BasicUser,
    @Json(name = "subscription_count") val subscribedCount: Long?,
    @Json(name = "auction") val auctioningStateInfo: ProductAuctioningStateInfo? = null,
) : Identifiable {
  /**
   * This returns id unchanged, so two entries with the same id share a paging id.
   */
  override val pagingItemId: String
    get() = id
}
