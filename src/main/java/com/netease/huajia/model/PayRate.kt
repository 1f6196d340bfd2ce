/*
 * Holds three Double rates; the JSON key common maps to the property business.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PayRate(
    @Json(name = "personal")
    val personal: Double,
    @Json(name = "common")
    val business: Double,
    @Json(name = "agency")
    val agency: Double
)
