/*
 * Holds the products from a search response, read from the "goods_list" key, or null.
 */
package com.netease.huajia.search_picture.model

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchProductPayload(
    @Json(name = "goods_list")
    val products: List<UserProduct>?
)
