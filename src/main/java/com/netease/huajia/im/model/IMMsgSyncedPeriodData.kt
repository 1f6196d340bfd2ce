/*
 * Wraps the list of synced periods stored under the JSON key synced_period_list.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IMMsgSyncedPeriodData(
    @Json(name = "synced_period_list")
    val syncedPeriodList: List<IMMsgSyncedPeriod>,
)
