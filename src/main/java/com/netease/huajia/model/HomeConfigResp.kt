/*
 * Response body holding the Banner list carried under the JSON key banners.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.banner.Banner

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeConfigResp(
    @Json(name = "banners")
    val banners: List<Banner>
)
