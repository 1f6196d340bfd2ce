/*
 * Request body that sends one artwork tag under the JSON key "label".
 */
package com.netease.huajia.artworks.model

import com.netease.huajia.core.model.artwork.ArtworkTag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddTagsPayload(
    @Json(name = "label")
    val tag: ArtworkTag
)
