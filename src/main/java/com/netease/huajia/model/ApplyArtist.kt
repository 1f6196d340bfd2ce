/*
 * Moshi model for a user with a required uid and name and an optional avatar.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApplyArtist(
    @Json(name = "uid") val uid: String,
    @Json(name = "avatar") val avatar: String?,
    @Json(name = "name") val name: String
)
