/*
 * Holds the SelfRecommend list read from self_recos together with the count value.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SelfRecommendResp(
    @Json(name = "self_recos") val recommends: List<SelfRecommend>,
    @Json(name = "count") val count: Long,
)
