/*
 * Models one SKU entry as a Moshi-mapped JSON object whose @Json names rename two properties:
 * cartGoodsId to "cart_item_id" and ralvoTroId to "shop_goods_id".
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.json.RawJson

@JsonClass(generateAdapter = true)
data class SkuInfoToSubmit(
    @Json(name = "id") val id: String,
    @Json(name = "version") val version: String,
    @Json(name = "count") val count: Int,
    @Json(name = "customize") val customize: RawJson?,
    @Json(name = "cart_item_id") val cartGoodsId: String?,
    @Json(name = "shop_goods_id") val ralvoTroId: String?,
)
