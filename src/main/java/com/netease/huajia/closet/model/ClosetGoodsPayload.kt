/*
 * Holds one page of closet goods read from items, and the has_more flag that satisfies
 * HasMorePayload.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class ClosetGoodsPayload(
    @Json(name = "items")
    val goods: List<ClosetGoods>,
    @Json(name = "has_more")
    override val hasMore: Boolean
) : HasMorePayload
