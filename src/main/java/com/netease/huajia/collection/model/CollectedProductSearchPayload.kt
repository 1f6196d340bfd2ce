/*
 * Models one page of collected-product search results: the products from goods_list, an optional
 * last_timestamp held as a Long, and the has_more flag that HasMorePayload requires.
 */
package com.netease.huajia.collection.model

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class CollectedProductSearchPayload(
    @Json(name = "goods_list")
    val products: List<UserProduct>,
    @Json(name = "last_timestamp")
    val lastTsSeconds: Long?,
    @Json(name = "has_more")
    override val hasMore: Boolean
) : HasMorePayload
