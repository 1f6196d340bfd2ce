/*
 * Describes one page of a user's products returned for an instant-messaging sender: the product
 * list, whether more pages exist, and three optional counts kept as nullable strings rather than
 * numbers.
 */
package com.netease.huajia.im_chat.net

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class IMSenderProductsPayload(
    @Json(name = "goods_list")
    val products: List<UserProduct>,
    @Json(name = "has_more")
    override val hasMore: Boolean,
    @Json(name = "published_count")
    val saleProductCount: String?,
    @Json(name = "follow_count")
    val followedProductCount: String?,
    @Json(name = "browsed_count")
    val browsedProductCount: String?
) : HasMorePayload
