/*
 * Marks all the given invitation ids as candidates in one call, then clears canInform.
 */
package app.invite.ui

import android.content.Context
import app.invite.ProjectDemanderBridgeViewModel
import invitation.CandidateStatus

suspend fun sendCandidateInvitesSuspend(
    vm: ProjectDemanderBridgeViewModel,
    context: Context,
    indices: List<String>,
) {
    vm.invitationState.updateCandidateStatuses(
        context = context,
        invitationIds = indices,
        candidateStatus = CandidateStatus.CANDIDATE,
    )
    // Skipped if the update throws.
    vm.canInform.value = false
}
