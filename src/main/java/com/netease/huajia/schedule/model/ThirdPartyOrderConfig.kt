/*
 * Holds the Moshi-mapped settings for third-party orders: a note length limit read from
 * desc_limit, and the order status choices, each with a title, a value, an optional action type
 * and an optional default flag.
 */
package com.netease.huajia.schedule.model

import app.order.types.WaitActionType as ActionType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThirdPartyOrderConfig(
    @param:Json(name = "desc_limit")
    val noteLengthMax: Int,
    @param:Json(name = "order_status")
    val orderStatusOptions: List<OrderStatusOption>,
) {

    @JsonClass(generateAdapter = true)
    data class OrderStatusOption(
        @param:Json(name = "title")
        val title: String,
        @param:Json(name = "value")
        val value: String,
        @param:Json(name = "action_type")
        val actionType: ActionType?,
        @param:Json(name = "default")
        val default: Boolean?
    )

    companion object
}
