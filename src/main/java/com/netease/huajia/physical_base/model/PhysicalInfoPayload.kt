/*
 * Wraps PhysicalInfo under a required, non-null common_info JSON key.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhysicalInfoPayload(
    @Json(name = "common_info")
    val physicalInfo: PhysicalInfo
)
