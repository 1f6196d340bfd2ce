/*
 * Groups three CreateProjectInfo entries, with the JSON keys agency and common bound to the
 * properties vip and business.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateProjectInfoResp(
    @Json(name = "personal")
    val personal: CreateProjectInfo,
    @Json(name = "agency")
    val vip: CreateProjectInfo,
    @Json(name = "common")
    val business: CreateProjectInfo
)
