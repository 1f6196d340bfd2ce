/*
 * Holds the label_list tags and the optional order_by_list sort options from one JSON object, each
 * sort option pairing a title with a string value.
 */
package com.netease.huajia.artworks_base

import com.netease.huajia.core.model.artwork.ArtworkTag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistArtworkTagsPayload(
    @Json(name = "label_list") val tags: List<ArtworkTag>,
    @Json(name = "order_by_list") val sortOptions: List<ArtworkSortOption>?,
) {

    @JsonClass(generateAdapter = true)
    data class ArtworkSortOption(
        @Json(name = "title") val title: String,
        @Json(name = "str_value") val value: String,
    )

}
