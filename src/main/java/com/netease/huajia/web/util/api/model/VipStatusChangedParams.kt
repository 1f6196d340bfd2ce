/*
 * Holds the vip_status JSON field as a nullable PeriodStatus, which Moshi reads and writes.
 */
package com.netease.huajia.web.util.api.model

import app.status2.PeriodStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VipStatusChangedParams(
    @Json(name = "vip_status")
    val vipStatus: PeriodStatus?,
)
