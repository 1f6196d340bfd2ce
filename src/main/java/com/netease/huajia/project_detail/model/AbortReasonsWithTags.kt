/*
 * One titled group of abort reasons. Both the title and the reason list are required in JSON.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.order_abort_base.model.AbortReason
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AbortReasonsWithTags(
    @Json(name = "title") val title: String,
    @Json(name = "reasons") val reasons: List<AbortReason>,
)
