/*
 * Describes one print entry for Moshi: a required index and front URL attribute, plus optional
 * image URLs read from a mix of camelCase and snake_case keys.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Print(
    @Json(name = "printIndex") val printIndex: Int,
    @Json(name = "frontUrl") val frontUrlAttribute: UrlAttribute,
    @Json(name = "bloodUrl") val bloodUrl: String?,
    @Json(name = "contourUrl") val contourUrl: String?,
    @Json(name = "badge_shadow_url") val badgeShadowUrl: String?,
    @Json(name = "edge_covering_url") val aldaViaUrl: String?,
    @Json(name = "background_url") val backgroundUrl: String?,
    @Json(name = "cover_url") val coverUrl: String?
)
