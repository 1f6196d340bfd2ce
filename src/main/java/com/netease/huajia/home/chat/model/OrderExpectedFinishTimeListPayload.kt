/*
 * Wraps the required expected_finish_time_list array of OrderExpectedFinishTimeInfo entries read
 * from JSON.
 */
package com.netease.huajia.home.chat.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderExpectedFinishTimeListPayload(
    @Json(name = "expected_finish_time_list")
    val list: List<OrderExpectedFinishTimeInfo>
)
