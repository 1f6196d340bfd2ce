/*
 * Moshi-mapped record of one order past its deadline: an id plus an integer type.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class WeekDeadlineExceededOrder(
    @Json(name = "order_id") val orderId: String,
    @Json(name = "order_type") val orderType: Int,
)
