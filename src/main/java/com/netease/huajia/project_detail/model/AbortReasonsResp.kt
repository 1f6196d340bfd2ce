/*
 * Server response listing abort reasons grouped under titles, plus an extra tip text. Every field
 * is required.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AbortReasonsResp(
    @Json(name = "abort") val abort: List<AbortReasonsWithTags>,
    @Json(name = "extra") val extra: Extra,
) {
    @JsonClass(generateAdapter = true)
    data class Extra(
        @Json(name = "tips") val tips: String,
    )
}
