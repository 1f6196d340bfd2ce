/*
 * Moshi model that maps snake_case JSON keys to an account with a required token, user and VIP
 * level, and optional tags and group id.
 */
package com.netease.gapd.qiyukf.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QiYuLAccount(
    @Json(name = "auth_token")
    val authToken: String,
    @Json(name = "auth_user")
    val authUser: String,
    @Json(name = "tags")
    val tags: List<String>?,
    @Json(name = "vip_level")
    val vipLevel: Int,
    @Json(name = "group_id")
    val groupId: Long?
)
