/*
 * Turns a selection toggle on one invitation into a candidate status update, sent through the UI
 * state and keyed by the invitation's id.
 */
package app.invite.ui

import android.content.Context
import app.invite.ReceivedProjectInvitationsUIState
import com.netease.huajia.project_invite.model.ReceivedProjectInvitation
import invitation.CandidateStatus

suspend fun updateCandidateStatusSuspend(
    state: ReceivedProjectInvitationsUIState,
    context: Context,
    item: ReceivedProjectInvitation,
    isSelected: Boolean,
) {
    // Selected maps to CANDIDATE and unselected to NOT_CANDIDATE.
    val status = if (isSelected) {
        CandidateStatus.CANDIDATE
    } else {
        CandidateStatus.NOT_CANDIDATE
    }
    state.updateInvitationCandidateStatus(
        context = context,
        invitationId = item.id,
        candidateStatus = status,
    )
}
