/*
 * Models the tags payload as a list of tag groups, each with a title and its ArtworkTag list, plus
 * extras holding a maximum tag count. The Json annotations map the snake_case keys to these
 * properties. No property is nullable or has a default, so every key must be present in the JSON.
 */
package com.netease.huajia.artworks.model

import com.netease.huajia.core.model.artwork.ArtworkTag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtworkTagsPayload (
    @Json(name = "label_list") val tagGroups: List<ArtworkTagGroup>,
    @Json(name = "extras") val extras: Extras,
) {
    @JsonClass(generateAdapter = true)
    data class ArtworkTagGroup(
        @Json(name = "category_title") val title: String,
        @Json(name = "labels") val tags: List<ArtworkTag>,
    )

    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "work_max_label_count") val tagMaxCount: Int,
    )
}
