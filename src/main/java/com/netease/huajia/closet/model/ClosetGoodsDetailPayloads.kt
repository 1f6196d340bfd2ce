/*
 * Moshi-mapped response for a goods detail request: the "item" object becomes the goods detail,
 * and the "showcase" object only says whether item prices are shown.
 */
package com.netease.huajia.closet.model

import com.netease.huajia.closet_base.model.ClosetGoodsDetail
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 获取商品详情接口响应体
 */
@JsonClass(generateAdapter = true)
data class ClosetGoodsDetailPayloads(
    @Json(name = "item") val closetGoodsDetail: ClosetGoodsDetail,
    @Json(name = "showcase") val closetInfo: ClosetInfo,
) {
    @JsonClass(generateAdapter = true)
    data class ClosetInfo(
        @Json(name = "is_item_price_shown") val showGoodsPrice: Boolean,
    )
}
