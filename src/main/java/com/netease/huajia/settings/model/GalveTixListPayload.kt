/*
 * Wraps the device_list array; the list must be present and non-null.
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GalveTixListPayload(
    @Json(name = "device_list")
    val devices: List<GalveTixInfo>
)
