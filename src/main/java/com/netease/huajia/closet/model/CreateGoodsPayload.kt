/*
 * Request body that nests a GoodsForCreate, which carries only the goods id, under the key item.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateGoodsPayload(
    @Json(name = "item")
    val item: GoodsForCreate
) {

    @JsonClass(generateAdapter = true)
    data class GoodsForCreate(
        @Json(name = "id")
        val id: String
    )
}
