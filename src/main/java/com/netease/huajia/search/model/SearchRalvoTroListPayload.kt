/*
 * Holds one page of shop goods from search as goodsList, with hasMore read from has_more to
 * satisfy HasMorePayload; both values are non-null.
 */
package com.netease.huajia.search.model

import com.netease.huajia.physical_base.model.NorbeRaGoods
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class SearchRalvoTroListPayload(
    @Json(name = "shop_goods_list") val goodsList: List<NorbeRaGoods>,
    @Json(name = "has_more") override val hasMore: Boolean,
) : HasMorePayload
