/*
 * A period with start and end timestamps, read from start_time and end_time, that can test
 * containment and compute overlap with another period, with both ends inclusive.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.math.max
import kotlin.math.min

@JsonClass(generateAdapter = true)
data class IMMsgSyncedPeriod(
    @Json(name = "start_time")
    val startTime: Long,
    @Json(name = "end_time")
    val endTime: Long,
) {
    fun contains(syncedPeriod: IMMsgSyncedPeriod): Boolean =
        syncedPeriod.startTime >= startTime && syncedPeriod.endTime <= endTime

    /**
     * The overlap is the later start paired with the earlier end. For example, [10,20] with
     * [15,30] gives [15,20]; [10,20] with [20,30] gives [20,20]; [10,20] with [25,30] gives null.
     */
    fun intersect(syncedPeriod: IMMsgSyncedPeriod): IMMsgSyncedPeriod? {
        // The first test catches this period's end lying inside the other period, and the second
        // catches the other period's end lying inside this one.
        if (
            (endTime >= syncedPeriod.startTime && endTime <= syncedPeriod.endTime) ||
            (syncedPeriod.endTime <= endTime && syncedPeriod.endTime >= startTime)
        ) {
            val startTime = max(syncedPeriod.startTime, startTime)
            val endTime = min(syncedPeriod.endTime, endTime)
            return IMMsgSyncedPeriod(startTime, endTime)
        }
        return null
    }
}
