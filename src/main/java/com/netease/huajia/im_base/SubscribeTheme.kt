/*
 * Holds two nullable icon strings and a nullable SubscribeType, read from JSON keys bg_icon, icon
 * and theme.
 */
package com.netease.huajia.im_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscribeTheme(
    @Json(name = "bg_icon") val bgIcon: String?,
    @Json(name = "icon") val titleLeadingIcon: String?,
    @Json(name = "theme") val themeType: SubscribeType?,
)
