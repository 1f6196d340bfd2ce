/*
 * Moshi model for a response whose single required field is the evidence object.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApplyEvidenceResp(
    @Json(name = "evidence")
    val evidence: ApplyEvidence
)
