/*
 * Holds one page of price lists from a search response plus a has_more flag, read and written
 * through a generated Moshi adapter.
 */
package com.netease.huajia.search.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchPriceListPayLoad(
    @Json(name = "price_list")
    val priceLists: List<PriceListForSearch>,
    @Json(name = "has_more")
    override val hasMore: Boolean
) : HasMorePayload
