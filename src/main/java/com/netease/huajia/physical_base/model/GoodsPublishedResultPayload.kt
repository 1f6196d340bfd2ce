/*
 * Wraps the object found under shop_goods, whose only field is its id string.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoodsPublishedResultPayload(@Json(name = "shop_goods") val goods: Goods) {
    @JsonClass(generateAdapter = true)
    data class Goods(@Json(name = "id") val id: String)
}
