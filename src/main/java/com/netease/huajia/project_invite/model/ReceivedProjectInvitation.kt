package com.netease.huajia.project_invite.model

import app.order.status.PriceType
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import invitation.CandidateStatus
import invitation.InvitationStatus

/**
 * One invitation the signed-in artist received (`/napp/commission/invite/list/user`). No first-commit file
 * holds this class: written from its callers (the received list, `ProjectDemanderBridgePage`), its commission
 * in the form of `ProjectForInvitation`.
 */
@JsonClass(generateAdapter = true)
data class ReceivedProjectInvitation(
    @Json(name = "id")
    val id: String,
    @Json(name = "commission")
    val project: ProjectForInvitation,
    @Json(name = "status")
    val status: InvitationStatus?,
    @Json(name = "status_text")
    val statusText: String?,
    @Json(name = "mark_status")
    val candidateStatus: CandidateStatus?,
    @Json(name = "invite_type")
    val invitationPriceType: PriceType?,
) : Identifiable {
    override val pagingItemId: String get() = id
}
