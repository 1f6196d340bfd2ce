/*
 * Wraps the JSON banner list with two nullable timing values read from the rotation_time and
 * rebirth_time keys.
 */
package com.netease.huajia.core.model.banner

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BannerListPayload(
    @param:Json(name = "banners")
    val banners: List<Banner>,
    @param:Json(name = "rotation_time")
    val loopIntervalTimeSeconds: Long?,
    @param:Json(name = "rebirth_time")
    val closedIntervalTimeSeconds: Long?,
)
