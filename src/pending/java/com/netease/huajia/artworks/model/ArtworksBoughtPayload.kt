/*
 * Pairs the artworks listed under the JSON key buying_list with the last_timestamp string, and
 * passes both to the CursorPayload base while also overriding its two properties.
 */
package com.netease.huajia.artworks.model

import com.netease.huajia.orders_base.model.ArtworkWithOrderInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtworksBoughtPayload(
    @Json(name = "buying_list")
    override val artworks: List<ArtworkWithOrderInfo>,
    @Json(name = "last_timestamp")
    override val cursor: String,
) : CursorPayload<ArtworkWithOrderInfo>(artworks, cursor)
