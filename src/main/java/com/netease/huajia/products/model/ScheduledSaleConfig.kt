/*
 * Carries scheduled-sale limits: a required max_days integer and an optional
 * default_seconds_in_day long.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScheduledSaleConfig(
    @Json(name = "max_days") val maxDays: Int,
    @Json(name = "default_seconds_in_day") val defaultScheduledSaleSecsInDay: Long?,
)
