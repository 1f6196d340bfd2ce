/*
 * Wraps the list of regions that the JSON carries under the key region.
 */
package com.netease.huajia.login.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegionListResp(
    @Json(name = "region") val regions: List<Region>,
)
