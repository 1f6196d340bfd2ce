/*
 * Holds schedule configuration whose only property, read from offsite_order, is required.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScheduleConfigPayload(
    @Json(name = "offsite_order")
    val thirdPartyOrderConfig: ThirdPartyOrderConfig,
)
