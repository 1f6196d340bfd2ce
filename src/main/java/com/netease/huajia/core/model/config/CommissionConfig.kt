/*
 * Holds two booleans, mapped by Moshi from the JSON keys "index" and "rec", both required.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionConfig(
    @Json(name = "index")
    val showHomeCommissionTab: Boolean,
    @Json(name = "rec")
    val showRecommendTab: Boolean
)
