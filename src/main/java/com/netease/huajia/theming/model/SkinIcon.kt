/*
 * Holds a skin icon's light and dark urls, read by Moshi from "icon" and "icon_dark"; bgUrls lists
 * whichever are present, light first.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SkinIcon(
    @Json(name = "icon")
    val bgUrl: String?,
    @Json(name = "icon_dark")
    val bgDarkUrl: String?,
) {
    val bgUrls
        get() = listOfNotNull(bgUrl, bgDarkUrl)
}
