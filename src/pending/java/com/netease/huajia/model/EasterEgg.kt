package com.netease.huajia.model

import lo.Json
import lo.JsonClass

@JsonClass(generateAdapter = true)
data class EasterEgg(
    @Json(name = "ce_id")
    val id: String,
    @Json(name = "desc")
    val desc: String,
    @Json(name = "link")
    val link: String
)
