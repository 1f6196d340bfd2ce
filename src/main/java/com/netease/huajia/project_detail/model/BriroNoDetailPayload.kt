/*
 * Wraps the one BriroNoInfo that a response holds under the JSON key "apply".
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BriroNoDetailPayload(
    @Json(name = "apply") val apply: BriroNoInfo
)
