/*
 * Maps the required JSON fields draw_draft_url and has_draft_watermark; neither may be null.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadFileExtraInfo(
    @Json(name = "draw_draft_url") val drawDraftUrl: String,
    @Json(name = "has_draft_watermark") val hasDraftWatermark: Boolean,
)
