/*
 * Wraps the artist application detail found under the JSON key "apply".
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApplyArtistInfoResp(
    @Json(name = "apply")
    val applyDetail: ApplyArtistDetail,
)
