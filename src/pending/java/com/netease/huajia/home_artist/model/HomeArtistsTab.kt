/*
 * One artist home tab: display title, identifying value and filter configuration, all required in
 * JSON.
 */
package com.netease.huajia.home_artist.model

import com.netease.huajia.artist_filter.model.ArtistsFilterConfig
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeArtistsTab(
    @Json(name = "title")
    val name: String,

    @Json(name = "value")
    val id: String,

    @Json(name = "filters")
    val filterConfig: ArtistsFilterConfig,
) {
    /**
     * True only for the exact id "special"; the comparison is case-sensitive.
     */
    fun isSpecial(): Boolean {
        return id == "special"
    }

    companion object
}
