package com.netease.huajia.artists.repository

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.artist_filter.model.ArtistConfigPayload

/**
 * The home artist list's tabs and each tab's filter config. The path follows the other artist
 * lists' filter paths (/napp/artist/new_settle/filters, /napp/artist/invite/filters); no first
 * commit file names it.
 */
object ArtistRepository {
    suspend fun fetchArtistFilterConfig(): ApiResult<ArtistConfigPayload> = Requests.get(
        path = "/napp/artist/filters",
        type = ArtistConfigPayload::class.java,
    )
}
