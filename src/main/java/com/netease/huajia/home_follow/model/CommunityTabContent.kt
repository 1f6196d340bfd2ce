/*
 * Maps one community tab's server-sent look from JSON, a title plus icon, title, background and
 * stroke colors, each given for light and dark themes and for normal and selected states; color
 * values stay as hex strings, unparsed.
 */
package com.netease.huajia.home_follow.model

import app.content.ContentType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi builds this adapter at compile time. Only title is non-null, so a tab whose JSON lacks
 * title or sends it as null fails to parse. Any other absent key becomes null.
 */
@JsonClass(generateAdapter = true)
data class CommunityTabContent(
    @Json(name = "content_type")
    val communityMessageType: ContentType?,
    @Json(name = "title")
    val title: String,
    @Json(name = "icon")
    val icon: String?,
    @Json(name = "icon_dark")
    val iconDark: String?,
    @Json(name = "selected_icon")
    val selectedIcon: String?,
    @Json(name = "selected_icon_dark")
    val selectedIconDark: String?,
    @Json(name = "title_color")
    val titleColorHex: String?,
    @Json(name = "title_color_dark")
    val titleColorDarkHex: String?,
    @Json(name = "selected_title_color")
    val selectedTitleColorHex: String?,
    @Json(name = "selected_title_color_dark")
    val selectedTitleColorDarkHex: String?,
    @Json(name = "bg_color")
    val bgColorHex: String?,
    @Json(name = "bg_color_dark")
    val bgColorDarkHex: String?,
    @Json(name = "selected_bg_color")
    val selectedBgColorHex: String?,
    @Json(name = "selected_bg_color_dark")
    val selectedBgColorDarkHex: String?,
    @Json(name = "stroke_color")
    val borderColorHex: String?,
    @Json(name = "stroke_color_dark")
    val borderColorDarkHex: String?,
    @Json(name = "selected_stroke_color")
    val selectedBorderColorHex: String?,
    @Json(name = "selected_stroke_color_dark")
    val selectedBorderColorDarkHex: String?
)
