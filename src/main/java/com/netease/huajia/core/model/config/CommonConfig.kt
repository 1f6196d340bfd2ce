package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The timestamp is a required 64-bit integer; its unit is not fixed here.
 */
@JsonClass(generateAdapter = true)
data class CommonConfig(
    @Json(name = "timestamp")
    val timestamp: Long,
    // The ICP number the about page shows (AboutUsPage); the key is the stand-in's, not the code's.
    @Json(name = "icp_number")
    val icpNumber: String? = null,

    @Json(name = "community_rule_url")
    val communityRuleUrl: String? = null,
)
