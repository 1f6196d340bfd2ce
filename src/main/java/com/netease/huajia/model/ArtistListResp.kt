/*
 * Decodes an artist list response: the count field and the artists array, read as
 * ArtistInfoForList items.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.artists.ArtistInfoForList

@JsonClass(generateAdapter = true)
data class ArtistListResp(
    @Json(name = "count")
    val count: Int,

    @Json(name = "artists")
    val artistList: List<ArtistInfoForList>
)
