/*
 * A tag with a display name and a count read from the user_count key.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EternalLoveTag(
    @Json(name = "name") val name: String,
    @Json(name = "user_count") val buyerCount: Int,
)
