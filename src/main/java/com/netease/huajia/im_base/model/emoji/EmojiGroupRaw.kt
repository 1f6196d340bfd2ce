/*
 * Holds an emoji group's key and icon, and each defaults to an empty string when JSON omits it.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmojiGroupRaw(
    @Json(name = "group_key") val groupKey: String = "",
    @Json(name = "icon") val icon: String = "",
)
