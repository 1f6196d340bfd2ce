/*
 * Wraps one required id string, read from and written to JSON key id.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClosetForCreate(
    @Json(name = "id")
    val id: String
)
