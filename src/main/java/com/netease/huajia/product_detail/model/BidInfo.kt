/*
 * Describes one bid in the history list: its id, bidder, creation time, price, interception flag,
 * title and anonymity mode. It implements Identifiable by exposing the bid id as the paging key.
 */
package com.netease.huajia.product_detail.model

import anonymity.AnonymityMode
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BidInfo(
    @Json(name = "id")
    val id: String,
    @Json(name = "user")
    val user: BasicUser?,
    @Json(name = "created_at")
    val createAtTimeSecs:Long,
    @Json(name = "price")
    val priceCents:Long,
    @Json(name = "is_interception_price")
    val isInterceptionPrice:Boolean,
    @Json(name = "title")
    val title:String?,
    @Json(name = "anonymous_status")
    val anonymousStatus:AnonymityMode?
):Identifiable{
    /**
     * An empty companion object, which still lets code elsewhere declare extensions on
     * BidInfo.Companion.
     */
    companion object {}

    /**
     * The paging key is the bid id itself, so two bids with the same id are treated as one paging
     * item.
     */
    override val pagingItemId: String get() = id
}
