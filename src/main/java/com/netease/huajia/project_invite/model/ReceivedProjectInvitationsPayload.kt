/*
 * Holds one page of received invitations as read from JSON, with further pages signalled through
 * the overridden hasMore.
 */
package com.netease.huajia.project_invite.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One page of received invitations; written from its callers like `ReceivedProjectInvitation`.
 */
@JsonClass(generateAdapter = true)
data class ReceivedProjectInvitationsPayload(
    @Json(name = "invites")
    val invitations: List<ReceivedProjectInvitation>,
    @Json(name = "extra")
    val extra: Extra?,
    @Json(name = "has_more")
    override val hasMore: Boolean,
) : HasMorePayload {

    /**
     * Both this block and its pendingCount are nullable, so a count can be missing at either
     * level.
     */
    @JsonClass(generateAdapter = true)
    data class Extra(
        @Json(name = "pending_count")
        val pendingCount: Int?,
    )
}
