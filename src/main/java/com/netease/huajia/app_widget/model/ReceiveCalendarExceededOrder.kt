/*
 * Pairs an order id with an integer order type; both JSON fields are required.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReceiveCalendarExceededOrder(
    @Json(name = "order_id") val orderId: String,
    @Json(name = "order_type") val orderType: Int,
)
