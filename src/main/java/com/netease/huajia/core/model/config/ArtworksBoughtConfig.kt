/*
 * Holds one boolean, mapped by Moshi to the JSON key "perm".
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtworksBoughtConfig(
    @Json(name = "perm")
    val isShowArtworksBought: Boolean
)
