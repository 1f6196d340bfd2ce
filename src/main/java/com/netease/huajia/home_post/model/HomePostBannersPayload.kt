/*
 * Moshi model for the banner response: a required banner list and an optional rotation_time
 * interval in seconds.
 */
package com.netease.huajia.home_post.model

import com.netease.huajia.core.model.banner.Banner
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomePostBannersPayload (
        @Json(name = "banners") val banners: List<Banner>,
        @Json(name = "rotation_time") val loopIntervalTimeSeconds: Long?
)
