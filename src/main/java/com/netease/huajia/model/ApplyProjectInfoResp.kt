/*
 * Moshi model for applying to a project, with quoted price, expected days, showcased works and an
 * optional description.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApplyProjectInfoResp(
    @Json(name = "price") val price: Int,
    @Json(name = "expect_day") val expectDay: Int,
    @Json(name = "artist_work_show") val showWorks: List<ApplyShowWork>,
    @Json(name = "desc") val desc: String? = null,
)
