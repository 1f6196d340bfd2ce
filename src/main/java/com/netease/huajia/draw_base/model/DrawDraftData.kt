/*
 * Moshi-serialized wrapper holding the draft list under one key.
 */
package com.netease.huajia.draw_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DrawDraftData(
    @Json(name = "draw_draft_list") val drawDraftList: List<DrawDraft>
)
