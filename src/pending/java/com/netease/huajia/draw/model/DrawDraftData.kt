/*
 * Moshi wrapper that reads the draw_draft_list array into a list of DrawDraft entries.
 */
package com.netease.huajia.draw.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DrawDraftData(
    @Json(name = "draw_draft_list") val drawDraftList: List<DrawDraft>
)
