/*
 * Names one tag group, read from the key name, with a showStyle flag and its list of ArtworkTag
 * values.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.core.model.artwork.ArtworkTag

@JsonClass(generateAdapter = true)
data class TypeTag(
    @Json(name = "show_style")
    val showStyle: Boolean,
    @Json(name = "name")
    val typeName: String,
    @Json(name = "tags")
    val tags: List<ArtworkTag>
)
