/*
 * Moshi model of popup config, where indexPop is null when app_index_pop is absent or null.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigPopupsResp(
    @Json(name = "app_index_pop") val indexPop: Popus?,
)
