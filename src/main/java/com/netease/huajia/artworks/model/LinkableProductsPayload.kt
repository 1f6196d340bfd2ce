/*
 * Holds one page of products from the goods_list key, which may be null, and hasMore is false when
 * has_more is missing.
 */
package com.netease.huajia.artworks.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LinkableProductsPayload(
    @Json(name = "goods_list") val products: List<LinkableProduct>?,
    @Json(name = "has_more") override val hasMore: Boolean = false,
) : HasMorePayload
