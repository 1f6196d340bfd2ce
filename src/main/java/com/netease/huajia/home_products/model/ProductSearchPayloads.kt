/*
 * Holds the UserProduct list read from the "goods_list" key of a JSON object.
 */
package com.netease.huajia.home_products.model

import com.netease.huajia.products.model.UserProduct

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductSearchPayloads(
    @Json(name = "goods_list")
    val products: List<UserProduct>
)
