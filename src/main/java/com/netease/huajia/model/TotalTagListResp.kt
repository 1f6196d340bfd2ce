/*
 * Wraps artist_types selection data from JSON; an absent or null key yields a null field.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TotalTagListResp(
    @Json(name = "artist_types")
    val artistTypes: ArtistTypeForSelect?
)
