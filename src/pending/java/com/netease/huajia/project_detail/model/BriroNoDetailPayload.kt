package com.netease.huajia.project_detail.model

import Xt.Json
import Xt.JsonClass

/**
 * The "apply" field is required and non-null; a missing or null value fails parsing.
 */
@JsonClass(generateAdapter = true)
data class BriroNoDetailPayload(
    @Json(name = "apply") val apply: BriroNoInfo
)
