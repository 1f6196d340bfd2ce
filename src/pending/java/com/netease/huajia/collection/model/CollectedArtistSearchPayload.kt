/*
 * Holds one page of artist search results, with has_more telling the Paged consumer whether more
 * pages follow.
 */
package com.netease.huajia.collection.model

import com.netease.huajia.artists.model.Artist
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import paging.Paged

@JsonClass(generateAdapter = true)
data class CollectedArtistSearchPayload(
    @Json(name = "artist_list") val artists: List<Artist>,
    @Json(name = "has_more") override val hasMore: Boolean,
) : Paged
