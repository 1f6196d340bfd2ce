/*
 * Holds one file URL, carried in JSON under the key file_url.
 */
package com.netease.huajia.solvenor.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtworkFileForSubmit(
    @Json(name = "file_url") val url: String
)
