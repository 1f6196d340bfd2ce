/*
 * Holds one page of goods from shop_goods_list plus the has_more flag required by HasMorePayload;
 * unlike the other models here, neither field is nullable.
 */
package com.netease.huajia.physical_base.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LanroZaGoodsListPayload(
    @Json(name = "shop_goods_list")
    val goodsList:List<NorbeRaGoods>,
    @Json(name = "has_more")
    override val hasMore:Boolean,
):HasMorePayload
