/*
 * Holds the project submissions listed under the JSON key apply_list; the list is required.
 */
package com.netease.huajia.solvenor.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistProjectSubmissionsPayload(
    @Json(name = "apply_list") val projectSubmissions: List<ArtistProjectSubmissionInfo>
)
