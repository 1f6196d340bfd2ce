/*
 * Emoji type record that implements EmojiBase. name, category and icon are required, while
 * creator, url, version and vipOnly may be null; the JSON keys user and is_vip_free feed creator
 * and vipOnly.
 */
package com.netease.huajia.im_base.model.emoji

import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import emoji.EmojiBase

@JsonClass(generateAdapter = true)
data class EmojiType(
    @Json(name = "name") val name: String,
    @Json(name = "category") val category: String,
    @Json(name = "icon") val icon: String,
    @Json(name = "user") val creator: BasicUser?,
    @Json(name = "url") val url: String?,
    @Json(name = "version") val version: String?,
    @Json(name = "is_vip_free") val vipOnly: Boolean?,
) : EmojiBase
