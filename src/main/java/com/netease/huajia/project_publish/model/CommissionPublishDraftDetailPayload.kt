/*
 * Wraps one draft under the JSON key "commission", leaving draftDetail null when the draft is
 * absent.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionPublishDraftDetailPayload(
    @Json(name = "commission")
    val draftDetail: CommissionPublishDraft?,
)
