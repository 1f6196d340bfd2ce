/*
 * Holds an item with an id from "ce_id", a description and a link; all three are required strings.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EasterEgg(
    @Json(name = "ce_id")
    val id: String,
    @Json(name = "desc")
    val desc: String,
    @Json(name = "link")
    val link: String
)
