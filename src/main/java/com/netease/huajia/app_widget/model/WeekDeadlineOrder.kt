/*
 * Moshi-mapped order with a deadline: id, integer type, expected finish time held as a Long, and a
 * nested buyer object.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class WeekDeadlineOrder(
    @Json(name = "order_id") val orderId: String,
    @Json(name = "order_type") val orderType: Int,
    @Json(name = "expected_finish_time") val expectedFinishTimeSecond: Long,
    @Json(name = "buyer") val buyer: WeekDeadlineOrderBuyer,
)
