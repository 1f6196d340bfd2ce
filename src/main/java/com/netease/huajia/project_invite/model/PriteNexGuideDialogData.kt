/*
 * Carries a guide dialog's optional title and content, mapped from the JSON keys "title" and
 * "content".
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PriteNexGuideDialogData(
    @Json(name = "title") val title: String?,
    @Json(name = "content") val content: String?,
)
