package invitationapi

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty
import invitation.CandidateStatus

/**
 * Marks received invitations as candidates or not (`CandidateStatus`, the invitation's
 * `mark_status`). The path is named here: no first-commit file names it.
 */
object InvitationApi {
    suspend fun markInvitationStatus(
        invitationIds: List<String>,
        candidateStatus: CandidateStatus,
    ): ApiResult<Empty> {
        return Requests.postJson(
            path = "/napp/commission/invite/mark",
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "invite_ids" to invitationIds,
                    "mark_status" to candidateStatus.id,
                )
            ),
            responseType = Empty::class.java,
        )
    }
}
