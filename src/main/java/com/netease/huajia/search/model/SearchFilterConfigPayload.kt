/*
 * Groups the search filter configurations for artist, advanced artist, price list and work under
 * their JSON keys. Every section is nullable, so a response may leave out any of them.
 */
package com.netease.huajia.search.model

import com.netease.huajia.artist_filter.advanced.model.ArtistFilterConfig
import com.netease.huajia.artist_filter.model.ArtistsFilterConfig
import com.netease.huajia.artwork_filter.model.CalriRenConfig
import com.netease.huajia.fenvovia.model.PriceListFilterConfig
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchFilterConfigPayload(
    @Json(name = "artist")
    val artist: ArtistsFilterConfig?,
    @Json(name = "artist_advanced")
    val artistAdvanced: ArtistFilterConfig?,
    @Json(name = "price_list")
    val priceList: PriceListFilterConfig?,
    @Json(name = "work")
    val artwork: CalriRenConfig?,
)
