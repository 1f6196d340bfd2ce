/*
 * Holds one page of seller products from the "goods_list" JSON field, with the "has_more" paging
 * flag exposed through HasMorePayload.
 */
package com.netease.huajia.feed_editor.network

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.products.model.ProductForSeller

@JsonClass(generateAdapter = true)
data class FeedRelatedProductPickerResp(
    @Json(name = "goods_list")
    val products: List<ProductForSeller>,
    @Json(name = "has_more")
    override val hasMore: Boolean,
) : HasMorePayload
