/*
 * Maps the JSON object's "watermark_groups" array onto a list of WatermarkGroup values for Moshi.
 */
package com.netease.huajia.watermark_api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatermarkPayload(@Json(name = "watermark_groups") val watermarkGroups: List<WatermarkGroup>)
