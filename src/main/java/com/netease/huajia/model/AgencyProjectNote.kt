/*
 * Moshi model for a note whose title and content are both required strings.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AgencyProjectNote(
    @Json(name = "title") val title: String,
    @Json(name = "content") val content: String,
)
