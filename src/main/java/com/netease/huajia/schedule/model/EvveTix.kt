/*
 * Holds busy days as date strings from the busy key and derives their timestamps.
 */
package com.netease.huajia.schedule.model

import dates.parseDateChecked
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EvveTix(
    @Json(name = "busy") val busyDays: List<String>,
) {

    /**
     * Computed once at construction. Strings that parseDateChecked maps to null are dropped.
     */
    val busyTimestamps: List<Long> = arrayListOf<Long>().apply {
        busyDays.forEach { busyDay ->
            busyDay.parseDateChecked()?.let { date ->
                add(date.time)
            }
        }
    }
}
