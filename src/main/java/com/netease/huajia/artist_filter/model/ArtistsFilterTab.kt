/*
 * Holds one filter tab as parsed from JSON, with its title, value and nested filter configuration,
 * and tells whether it is the specially invited tab.
 */
package com.netease.huajia.artist_filter.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.build.Identifiable2

@JsonClass(generateAdapter = true)
data class ArtistsFilterTab(
    @Json(name = "title")
    val name: String,
    @Json(name = "value")
    val id: String,
    @Json(name = "filters")
    val filterConfig: ArtistsFilterConfig,
) {
    enum class ArtistsFilterTabId(private val tabId: String) : Identifiable2<String> {
        SPECIALLY_INVITED("special");

        override val id: String get() = tabId
    }

    /**
     * True only when id equals "special".
     */
    val isSpeciallyInvited: Boolean
        get() = id == ArtistsFilterTabId.SPECIALLY_INVITED.id
}
