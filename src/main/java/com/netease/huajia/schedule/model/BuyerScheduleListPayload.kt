/*
 * Holds a buyer's schedule as decoded by Moshi: one Schedule per date with order counts in three
 * artwork states, plus optional order totals in Extras. The list itself is required, and every
 * count may be null.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BuyerScheduleListPayload(
    @Json(name = "buyer_schedule_list") val scheduleList: List<Schedule>,
    @Json(name = "extras") val extras: Extras?,
) {

    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "total_order_count") val totalOrderCount: Int?,
        @Json(name = "finish_order_count") val totalFinishedOrderCount: Int?,
    )

    @JsonClass(generateAdapter = true)
    data class Schedule(
        @Json(name = "date") val tsSecs: Long,
        @Json(name = "no_submit_order_count") val waitSubmitArtworkOrderCount: Int?,
        @Json(name = "no_accept_order_count") val waitAcceptArtworkOrderCount: Int?,
        @Json(name = "accept_order_count") val acceptedArtworkOrderCount: Int?,
    )
}
