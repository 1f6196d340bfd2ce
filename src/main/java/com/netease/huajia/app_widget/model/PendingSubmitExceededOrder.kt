/*
 * Pairs an order ID string with an integer order type; JSON decoding requires both keys.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PendingSubmitExceededOrder(
    @Json(name = "order_id")
    val orderId: String,

    @Json(name = "order_type")
    val orderType: Int,
)
