/*
 * Holds one item parsed from JSON; its id is read from the "ce_id" key, and desc and link use
 * their own key names.
 */
package com.netease.huajia.easter_egg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EasterEgg(
    @Json(name = "ce_id") val id: String,
    @Json(name = "desc") val desc: String,
    @Json(name = "link") val link: String,
)
