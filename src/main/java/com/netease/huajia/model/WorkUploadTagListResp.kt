/*
 * Collects tag data in three lists: TypeTag groups under type_tag, and flat ArtworkTag lists under
 * style_tags and ip_tags.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.core.model.artwork.ArtworkTag

@JsonClass(generateAdapter = true)
data class WorkUploadTagListResp(
    @Json(name = "type_tag")
    val typeTags: List<TypeTag>,
    @Json(name = "style_tags")
    val styleTags: List<ArtworkTag>,
    @Json(name = "ip_tags")
    val ipTags: List<ArtworkTag>
)
