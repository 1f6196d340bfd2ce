package com.netease.huajia.obvizo.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen pairs this class with PriteNexSubmitPayloadJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class PriteNexSubmitPayload(
    @Json(name = "sync_invite_time_desc")
    val syncInvitationTimeTips: String?,
)
