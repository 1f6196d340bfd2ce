package com.netease.huajia.ui.search.model

import com.netease.huajia.model.ArtistListInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistSearchPayload(
    @Json(name = "artist_list")
    val artistList: List<ArtistListInfo>
)
