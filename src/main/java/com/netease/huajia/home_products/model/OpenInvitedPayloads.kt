/*
 * Wraps the list of artists that a JSON payload carries under artist_list.
 */
package com.netease.huajia.home_products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.artists.model.Artist

@JsonClass(generateAdapter = true)
data class OpenInvitedPayloads(
    @Json(name = "artist_list") val artistList: List<Artist>
)
