/*
 * Holds a list of bought artworks and a cursor string, mapped from the JSON keys buying_list and
 * last_timestamp.
 */
package com.netease.huajia.artworks_bought.model

import com.netease.huajia.orders_base.model.ArtworkBought
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtworksBoughtPayload(
    @Json(name = "buying_list")
    val artworksBought: List<ArtworkBought>,
    @Json(name = "last_timestamp")
    val cursor: String
)
