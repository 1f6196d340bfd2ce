/*
 * Moshi model of a project card in chat, with text, type, icon, action, untyped data, end date,
 * price range and invite flag.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Because data is Any?, Moshi decodes it into generic maps, lists, strings, numbers or booleans.
 */
@JsonClass(generateAdapter = true)
data class ChatProject(
    @Json(name = "title") val title: String?,
    @Json(name = "content") val content: String?,
    @Json(name = "type") val type: String,
    @Json(name = "icon") val url: String?,
    @Json(name = "action") val action: String?,
    @Json(name = "data") val data: Any?,
    @Json(name = "end_date") val endDate: String,
    @Json(name = "min_price") val minPrice: Int,
    @Json(name = "max_price") val maxPrice: Int,
    @Json(name = "need_invite") val needInvite: Boolean?,
)
