/*
 * Response that wraps one required evidence object; Moshi generates its adapter.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddArtistEvidenceResp(
    @Json(name = "evidence") val evidence: ApplyEvidence
)
