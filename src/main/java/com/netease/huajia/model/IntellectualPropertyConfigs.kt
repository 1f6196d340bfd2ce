/*
 * Holds two lists of IntellectualPropertyConfig read from the JSON keys "personal_non_commercial"
 * and "personal_commercial"; both are required.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IntellectualPropertyConfigs(
    @Json(name = "personal_non_commercial")
    val personalNonCommercial: List<IntellectualPropertyConfig>,
    @Json(name = "personal_commercial")
    val personalCommercial: List<IntellectualPropertyConfig>
)
