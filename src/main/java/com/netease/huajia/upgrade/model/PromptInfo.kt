/*
 * Pairs a millisecond timestamp with a version string, under JSON keys ts and for_version.
 */
package com.netease.huajia.upgrade.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PromptInfo(
    @Json(name = "ts") val tsMillis: Long,
    @Json(name = "for_version") val forVersion: String
)
