/*
 * Holds a list of artworks decoded from work_list, optional extras, and a has_more flag that
 * implements HasMorePayload.
 */
package com.netease.huajia.artworks_base.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class ArtistArtworksPayload(
    @Json(name = "work_list") val artworks: List<Artwork>,
    @Json(name = "extras") val extras: Extras?,
    @Json(name = "has_more") override val hasMore: Boolean,
) : HasMorePayload {

    /**
     * All three extras fields are nullable, so the JSON may leave out any of them.
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "batch_add_label_max_count") val batchAddTagCountMax: Int?,
        @Json(name = "can_edit_label") val hasEditTagPermission: Boolean?,
        @Json(name = "top_tip") val tipInTopBar: String?,
    )

}
