/*
 * Moshi model for the optional attempt count and per-request timeout used when polling
 * finished-product order files.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FinishedProductOrderFilePollConfigDM(
    @Json(name = "max_attempts") val maxAttemptsRaw: Int?,
    @Json(name = "timeout_ms") val apiRequestTimeoutMillisRaw: Long?
)
