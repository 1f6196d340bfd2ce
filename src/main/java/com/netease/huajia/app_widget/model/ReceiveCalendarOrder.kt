/*
 * Holds an order's id, integer type, name and Long expected finish time; all are required and
 * mapped from snake_case JSON keys.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReceiveCalendarOrder(
    @Json(name = "order_id") val orderId: String,
    @Json(name = "order_type") val orderType: Int,
    @Json(name = "expected_finish_time") val expectedFinishTimeSecond: Long,
    @Json(name = "name") val name: String,
)
