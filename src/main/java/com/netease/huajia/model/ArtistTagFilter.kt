package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// 作为筛选标签
@JsonClass(generateAdapter = true)
data class ArtistTagFilter(
    @Json(name = "title") val name: String,
    @Json(name = "value") val value: String,
)
