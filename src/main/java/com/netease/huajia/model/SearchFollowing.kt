/*
 * Holds three required JSON strings, name, uid and avatar, with no followed flag and no Parcelable
 * support.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchFollowing(
    @Json(name = "name") val name: String,
    @Json(name = "uid") val uid: String,
    @Json(name = "avatar") val avatar: String
)
