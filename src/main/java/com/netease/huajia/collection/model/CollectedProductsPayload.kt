/*
 * Holds one page of collected products from goods_list, plus the total and purchasable counts from
 * goods_count and valid_goods_count, either of which may be absent.
 */
package com.netease.huajia.collection.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.products.model.UserProduct

@JsonClass(generateAdapter = true)
data class CollectedProductsPayload(
    @Json(name = "goods_list") val products: List<UserProduct>,
    @Json(name = "goods_count") val productCount: Int?,
    @Json(name = "valid_goods_count") val purchasableProductCount: Int?,
)
