/*
 * Holds one page of artwork browsing history from JSON: the work_list array and the has_more flag
 * that HasMorePayload requires.
 */
package com.netease.huajia.browsing_history.model

import app.util4.HasMorePayload
import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtworkHistoryPayload(
    @Json(name = "work_list")
    val artworks:List<Artwork>,
    @Json(name = "has_more")
    override val hasMore: Boolean
):HasMorePayload{
}
