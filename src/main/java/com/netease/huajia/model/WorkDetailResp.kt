/*
 * Moshi adapter unwraps a work's detail, mapping the JSON work key onto an Artwork property.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.core.model.artwork.Artwork

@JsonClass(generateAdapter = true)
data class WorkDetailResp(
    @Json(name = "work")
    val artwork: Artwork
)
