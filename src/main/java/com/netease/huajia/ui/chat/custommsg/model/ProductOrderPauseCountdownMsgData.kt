/*
 * The JSON shape of the payload: a required "msg" string, plus an optional "store_order" object
 * that holds only a required "id".
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductOrderPauseCountdownMsgData(
    @Json(name = "msg") val title: String,
    @Json(name = "store_order") val storeOrder: ProductOrder?,
) {
    @JsonClass(generateAdapter = true)
    data class ProductOrder(
        @Json(name = "id") val id: String
    )
}
