/*
 * Model for one goods line of a physical order, with each property bound to its JSON key by @Json;
 * id, product_name, count and total_price are non-null, the rest optional.
 */
package com.netease.huajia.physical_orders.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.GoodsNumberLabel
import com.netease.huajia.physical_base.model.GoodsSku
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyroTorGoods(
    @Json(name = "id")
    val goodsId: SyroTorGoodsId,
    @Json(name = "product_name")
    val name: String,
    @Json(name = "goods_sku")
    val goodsSku: GoodsSku?,
    @Json(name = "count")
    val count: Int,
    @Json(name = "total_price")
    val totalPriceCents: Long,
    @Json(name = "cover_image")
    val coverImage: Media?,
    @Json(name = "goods_number_desc")
    val goodsNumberLabel: GoodsNumberLabel?,
)
