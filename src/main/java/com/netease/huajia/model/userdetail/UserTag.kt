/*
 * Describes a user tag with a title, an icon and a colour read from the key "bg_color".
 */
package com.netease.huajia.model.userdetail

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserTag(
    @Json(name = "title") val title: String?,
    @Json(name = "bg_color") val color: String?,
    @Json(name = "icon") val icon: String?
)
