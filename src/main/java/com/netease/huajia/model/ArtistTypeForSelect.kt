package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// 作为筛选标签
@JsonClass(generateAdapter = true)
data class ArtistTypeForSelect(
    @Json(name = "sub_types") val artistSubTypes: List<ArtistTagFilter>?,
    @Json(name = "auth_types") val artistCreateTypes: List<ArtistTagFilter>? // 有认证的画师分类
)
