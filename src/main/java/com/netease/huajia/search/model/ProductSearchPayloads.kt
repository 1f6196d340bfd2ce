/*
 * Wraps the goods_list array of a product search response; the list is non-null.
 */
package com.netease.huajia.search.model

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductSearchPayloads (
    @Json(name = "goods_list") val products: List<UserProduct>
)
