/*
 * Holds two nullable polling settings; either key may be absent or null in the JSON.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CharacterCardConfig(
    @Json(name = "polling_interval_time")
    val pollingIntervalTsRaw: Long?,

    @Json(name = "polling_times_max")
    val pollingTimesMaxRaw: Long?
)
